/*
 * Turns raw strings from the web page's JS bridge into typed messages and routes each one by type
 * to its own stream, and builds the script that hands the page its configuration.
 * onJsBridgeMessage feeds a subject, and the subscription made in init parses and dispatches every
 * message. EXPIRED_TOKEN messages go through a second chain that fetches a new token and publishes
 * it on refreshedTokenObservable. Both subscriptions start at construction and are kept in
 * disposables. config is cold, so every subscriber triggers its own token fetch from the
 * repository.
 */
package com.selvetor.verification.web.viewmodel

import android.net.Uri
import io.reactivex.subjects.PublishSubject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.plusAssign
import com.selvetor.verification.VerificationRepository
import com.selvetor.verification.model.VerificationWebJsBridgeMessage
import com.selvetor.verification.web.VerificationWebContext
import com.google.gson.Gson
import com.selvetor.verification.model.VerificationWebJsBridgeMessageType
import io.reactivex.Observable
import io.wondrous.sns.androidx.lifecycle.RxViewModel
import io.reactivex.schedulers.Schedulers
import java.util.Locale

/**
 * Purpose:
 * - Expose the current state of the verification-web UI
 * - Facilitate the JS <-> Androidx Communication
 */
class VerificationWebViewModel(
    repository: VerificationRepository,
    apiDomain: String,
    webContext: VerificationWebContext,
    gson: Gson,
) : RxViewModel() {
    /**
     * Only the host part of apiDomain is kept, parsed on first access. It is null when the string
     * carries no host, for example when it has no scheme.
     */
    private val domainUri: String? by lazy { Uri.parse(apiDomain).host }

    /**
     * A PublishSubject keeps no history, so messages only count once init has subscribed. That
     * happens during construction.
     */
    private val jsBridgeMessageSubject = PublishSubject.create<String>()

    private val resultSubject = PublishSubject.create<VerificationWebJsBridgeMessage>()
    /**
     * hide() lets callers observe results without being able to push into the subject.
     */
    val resultObservable = resultSubject.hide()

    private val userFacingErrorSubject = PublishSubject.create<VerificationWebJsBridgeMessage>()
    val userFacingErrorObservable = userFacingErrorSubject.hide()

    private val webErrorSubject = PublishSubject.create<VerificationWebJsBridgeMessage>()
    val webErrorObservable = webErrorSubject.hide()

    private val tokenErrorSubject = PublishSubject.create<VerificationWebJsBridgeMessage>()
    /**
     * Kept private: its only consumer is the refresh chain in init.
     */
    private val tokenErrorObservable = tokenErrorSubject.hide()

    private val refreshedTokenSubject = PublishSubject.create<String>()
    val refreshedTokenObservable = refreshedTokenSubject.hide()

    /**
     * Each subscription fetches the token on the io scheduler and formats it into the inject
     * script. The token text goes in unquoted, so it must already be a valid JS expression. The
     * host and the locale tag, such as "de-DE", go in as quoted strings.
     */
    val config: Observable<String> = repository.getVerificationToken().toObservable()
        .subscribeOn(Schedulers.io())
        .map { configuration ->
            VERIFICATION_WEB_CONFIG_INJECT_SCRIPT.format(
                configuration,
                domainUri,
                Locale.getDefault().toLanguageTag()
            )
        }

    /**
     * Raw bridge strings are parsed with gson, and the parsed messages are delivered on the main
     * thread. A string that does not parse is skipped.
     */
    private val jsBridgeMessageObservable = jsBridgeMessageSubject
        .flatMap { body ->
            Observable.fromCallable { gson.fromJson(body, VerificationWebJsBridgeMessage::class.java) }
                .onErrorResumeNext(Observable.empty<VerificationWebJsBridgeMessage>())
        }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())

    init {
        // The parse step drops malformed bodies, so only successfully parsed messages get here, on
        // the main thread.
        disposables += jsBridgeMessageObservable.subscribe { message ->
            when (message.type) {
                VerificationWebJsBridgeMessageType.RESULT -> {
                    resultSubject.onNext(message)
                }
                VerificationWebJsBridgeMessageType.LOAD_ERROR -> {
                    webErrorSubject.onNext(message)
                }
                VerificationWebJsBridgeMessageType.EXPIRED_TOKEN -> {
                    tokenErrorSubject.onNext(message)
                }
                VerificationWebJsBridgeMessageType.USER_CANCELLED -> {
                    // A user cancellation is published as a user-facing error rather than as a
                    // result.
                    userFacingErrorSubject.onNext(message)
                }
            }
        }

        // A token error starts a token refresh. switchMapMaybe drops an unfinished refresh when a
        // newer token error arrives, and a failed refresh is skipped. Each refreshed value goes to
        // refreshedTokenObservable.
        disposables += tokenErrorObservable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .switchMapMaybe {
                // onErrorComplete turns a failed fetch into an empty completion, so one failure
                // does not end the refresh chain.
                repository.getVerificationToken().toMaybe().onErrorComplete()
            }.map {
                it
            }.doOnNext {
                refreshedTokenSubject.onNext(it)
            }
            .subscribe()
    }

    /**
     * Entry point for bridge bodies. The gson parse inside flatMap runs on the thread that calls
     * this method, and delivery then moves to the main thread.
     */
    fun onJsBridgeMessage(body: String) {
        jsBridgeMessageSubject.onNext(body)
    }

    companion object {
        /**
         * Stringified config gets hidden under this global variable for consumption by the web
         */
        private const val VERIFICATION_WEB_GLOBAL_VARIABLE = "__VTP_CONFIG__"

        /**
         * Public, so code outside this class can refer to the bridge handler's name.
         */
        const val VERIFICATION_WEB_JS_BRIDGE_MESSAGE_HANDLER = "onVTPWebMessage"

        /**
         * With config {"a":1}, host h and locale en-US, the result is window.__VTP_CONFIG__ =
         * {"a":1};window.__VTP_API_DOMAIN__ = "h";window.__VTP_LOCALE__= "en-US";
         */
        private const val VERIFICATION_WEB_CONFIG_INJECT_SCRIPT = "window." +
            VERIFICATION_WEB_GLOBAL_VARIABLE +
            " = %1\$s;" +
            "window.__VTP_API_DOMAIN__ = \"%2\$s\";" +
            "window.__VTP_LOCALE__= \"%3\$s\";"
    }
}
