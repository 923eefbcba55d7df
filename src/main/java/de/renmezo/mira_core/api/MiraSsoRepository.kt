/*
 * Calls the SSO endpoints by joining the configured base URL with fixed paths, and passes cid
 * along with the token exchange. Token exchange and user lookup turn failures into Option.None, so
 * callers get an empty value instead of an error signal. Logout logs its errors and still passes
 * them on to the caller.
 */
package de.renmezo.mira_core.api

import android.util.Log
import de.renmezo.mira_core.util.Option
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import retrofit2.HttpException
import retrofit2.Response
import java.util.concurrent.TimeUnit

class MiraSsoRepository(
    private val api: MiraSsoApi,
    private val ssoConfig: MiraSsoConfig
) {
    fun authenticateUser(idToken: String, refreshToken: String?): Single<Option<String>> {
        return api.authenticateUser(
            ssoConfig.baseUrl + "/auth/idtoken",
            idToken,
            refreshToken,
            ssoConfig.cid
        )
            .map {
                // A response without miraauth, like any request error, gives Option.None.
                val miraAuth = it.response.miraauth
                miraAuth?.let { Option.Some(it) } ?: Option.None
            }
            .onErrorReturn { Option.None }
    }

    fun fetchUser(miraToken: String): Flowable<Option<MiraSession>> {
        return api.fetchUser(ssoConfig.baseUrl + "/user", miraToken)
            .map<Option<MiraSession>> {
                val response = it.response
                Option.Some(
                    MiraSession(
                        response.sid,
                        response.userId,
                        response.miratoken,
                        response.expiresAt,
                        response.data
                    )
                )
            }
            // Server errors are retried with a delay growing by one second per attempt, up to the fourth error
            .retryWhen { errors ->
                errors.zipWith(Flowable.range(1, 4), BiFunction<Throwable, Int, Pair<Throwable, Int>> { t, counter -> t to counter })
                    .flatMap { (error, retryCount) ->
                        if (isServerError(error) && retryCount != 4) {
                            // Attempt n waits n seconds, so errors one to three wait 1, 2 and 3
                            // seconds.
                            Flowable.timer(retryCount.toLong(), TimeUnit.SECONDS)
                        } else {
                            // The fourth error and any non-server error land here, and
                            // onErrorReturn below turns them into Option.None.
                            throw error
                        }
                    }
            }
            .onErrorReturn { Option.None }
    }

    fun logout(miraAuth: String): Observable<Response<Void>> = api.logout(ssoConfig.baseUrl + "/user/logout", miraAuth)
        .doOnError { e -> Log.w("MiraClient", "Error revoking token $e") }

    /**
     * Anything other than an HttpException is not a server error. The inner return exits this
     * function directly with the 5xx check.
     */
    private fun isServerError(error: Throwable): Boolean {
        return (error as? HttpException)?.let {
            return it.code() in 500..599
        } ?: false
    }
}
