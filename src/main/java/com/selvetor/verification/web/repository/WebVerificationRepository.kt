/*
 * Supplies verification data for the web flow. Config passes straight through from the config
 * repository. The verification token is the OAuth access token read after a token exchange.
 * verifyToken always errors, while the status and verified checks return fixed values without any
 * network call. Feature consent goes to the verification API, and its errors are swallowed.
 */
package com.selvetor.verification.web.repository

import com.selvetor.verification.VerificationRepository
import com.selvetor.verification.exception.VerificationException
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.wondrous.sns.api.tmg.verification.TmgVerificationApi
import io.wondrous.sns.api.tmg.verification.request.VerificationConsentRequest
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.config.VerificationConfig
import io.wondrous.sns.oauth.OAuthInterceptor
import okhttp3.OkHttpClient

class WebVerificationRepository(
        configRepo: ConfigRepository,
        private val oAuthInterceptor: OAuthInterceptor,
        private val api: TmgVerificationApi
) : VerificationRepository {

    /**
     * Read once at construction, so each observeConfig call returns this same Observable.
     */
    private val verificationConfig = configRepo.verificationConfig

    override fun observeConfig(): Observable<VerificationConfig> {
        return verificationConfig
    }

    override fun verifyToken(token: String): Completable {
        return Completable.error(VerificationException(VerificationException.Reason.OTHER))
    }

    override fun getVerificationToken(): Single<String> {
        // A new client is made for each getVerificationToken call, when the Single is built rather
        // than when it is subscribed.
        val okHttpClient = OkHttpClient()
        // Runs on subscribe and blocks the subscribing thread, because the exchange executes its
        // request synchronously with execute(). If no access token exists afterwards, the Single
        // fails with a VerificationException.
        return Single.fromCallable {
            oAuthInterceptor.exchangeToken { okHttpClient.newCall(it).execute() }
            oAuthInterceptor.getAccessToken() ?: throw VerificationException(VerificationException.Reason.OTHER)
        }
    }

    override fun getVerificationStatus(): Single<String> {
        return Single.just("token")
    }

    override fun isVerified(token: String?): Single<Boolean> {
        return Single.just(true)
    }

    override fun requestFeature(feature: String): Completable {
        // onErrorComplete turns any API failure into normal completion, so callers cannot tell a
        // failed consent request from a successful one.
        return api.requestConsent(VerificationConsentRequest(feature)).onErrorComplete()
    }
}
