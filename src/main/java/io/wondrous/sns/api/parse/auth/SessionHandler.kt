package io.wondrous.sns.api.parse.auth

import bolts.Continuation
import bolts.Task
import com.parse.ParseException
import com.parse.ParseUser
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable

/**
 * Signs in to Parse with a session token fetched from the host ([tokenProvider]); the token is kept
 * in [tokenHolder] for the cloud code controller's retry.
 */
class SessionHandler(
    private val tokenProvider: RxParseTokenProvider,
    private val tokenHolder: SessionTokenHolder
) {

    /** Fetches a fresh session token and becomes its user. */
    fun renewSession(): Task<ParseUser> = Task.callInBackground { tokenProvider.token().blockingGet() }
        .onSuccessTask { task ->
            tokenHolder.token = task.result
            ParseUser.becomeInBackground(task.result)
        }
}

/** Renews the session: run when the session is missing or the server called it invalid. */
class InvalidSessionContinuation(private val handler: SessionHandler) : Continuation<Void, Task<Void>> {
    override fun then(task: Task<Void>): Task<Void> = handler.renewSession().makeVoid()
}

/** The user that the renewed session signed in, or the renewal's error. */
class SessionLoginContinuation : Continuation<Void, Task<ParseUser>> {
    override fun then(task: Task<Void>): Task<ParseUser> =
        if (task.isFaulted) Task.forError(task.error) else Task.forResult(ParseUser.getCurrentUser())
}

/**
 * Keeps the user that the session token signed in; a token the server calls invalid is renewed once
 * through the [handler].
 */
class BecomeUserContinuation(
    private val handler: SessionHandler,
    sessionToken: String
) : Continuation<ParseUser, Task<ParseUser>> {
    override fun then(task: Task<ParseUser>): Task<ParseUser> {
        val error = task.error
        return if (error is ParseException && error.code == ParseException.INVALID_SESSION_TOKEN) {
            handler.renewSession()
        } else {
            task
        }
    }
}

/** Ends a logout; a failed logout is logged. */
class LogoutSubscriber : CompletableObserver {
    override fun onSubscribe(d: Disposable) {}

    override fun onComplete() {}

    override fun onError(e: Throwable) {
        android.util.Log.w("ParseSettings", "Logout failed", e)
    }
}
