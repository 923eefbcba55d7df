/*
 * Builds shared user streams from the interceptor's OAuth status: userStatus maps statuses to
 * UserStatus, authenticatedUserId derives the signed-in id from it, and profile fetches a profile
 * for each new id. Each stream uses replay(1).refCount(), so concurrent subscribers share one
 * upstream and late subscribers get the latest value. logout writes LoggedOut and then Unknown
 * into oauth.oAuthSubject.
 */
package io.wondrous.sns.api.tmg.user

import io.reactivex.Completable
import io.reactivex.Observable
import io.wondrous.sns.api.tmg.profile.TmgProfileApi
import io.wondrous.sns.api.tmg.profile.response.ProfileResponse
import io.wondrous.sns.oauth.OAuthInterceptor
import io.wondrous.sns.oauth.TmgOAuthStatus

class TmgUserApiOauth(
    private val oauth: OAuthInterceptor,
    private val profileApi: TmgProfileApi,
    private val idApi: ProviderIdentifierApi
) : TmgUserApi {

    /**
     * Any other status, such as Unknown, emits nothing, so subscribers only ever see LoggedIn or
     * LoggedOut.
     */
    private val userStatus: Observable<UserStatus> = oauth.oAuthStatus
        .concatMap { status ->
            when (status) {
                is TmgOAuthStatus.LoggedIn -> Observable.just<UserStatus>(UserStatus.LoggedIn(status.userId))
                TmgOAuthStatus.LoggedOut -> Observable.just<UserStatus>(UserStatus.LoggedOut)
                else -> Observable.empty()
            }
        }
        .doOnNext { status ->
            // Reset the stored oAuth state once the user is logged out
            if (status is UserStatus.LoggedOut) oauth.oAuthSubject.onNext(TmgOAuthStatus.Unknown)
        }
        .distinctUntilChanged() // Emit a new element only if something really changed
        .replay(1)
        .refCount()

    /**
     * If the stored status starts as LoggedIn, this waits for userStatus's first element before
     * following it, and any error during that wait is dropped. The stream then skips leading
     * LoggedOut values, emits each distinct id and completes at the first non-LoggedIn value. For
     * example, LoggedOut, LoggedIn(a), LoggedIn(a), LoggedOut gives a single a, then completes.
     */
    private val authenticatedUserId: Observable<String> = oauth.oAuthStatus
        .take(1) // Take initial state from oAuth status storage first
        .switchMapCompletable {
            if (it is TmgOAuthStatus.LoggedIn) userStatus.take(1).ignoreElements() else Completable.complete()
        }
        .onErrorComplete()
        .andThen(
            userStatus // Following the userStatus for a login action
                .skipWhile { it is UserStatus.LoggedOut } // Skip LoggedOut
        )
        .takeUntil { it !is UserStatus.LoggedIn }
        .ofType(UserStatus.LoggedIn::class.java)
        .map { it.userId }
        .distinctUntilChanged()
        .replay(1)
        .refCount()

    /**
     * When a newer id arrives, switchMapSingle drops the pending request for the old id.
     */
    private val profile: Observable<ProfileResponse> = authenticatedUserId
        .switchMapSingle { profileApi.getProfile(it) }
        .replay(1)
        .refCount()

    override fun getUserStatus(): Observable<UserStatus> {
        return userStatus
    }

    override fun getAuthenticatedUserId(): Observable<String> {
        return authenticatedUserId
    }

    override fun getProfile(): Observable<ProfileResponse> {
        return profile
    }

    override fun logout() {
        // Emit LoggedOut first, then reset the state to Unknown
        with(oauth) {
            oAuthSubject.onNext(TmgOAuthStatus.LoggedOut)
            oAuthSubject.onNext(TmgOAuthStatus.Unknown)
        }
    }
}
