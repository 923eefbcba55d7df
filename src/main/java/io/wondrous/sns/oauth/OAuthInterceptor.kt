/*
 * Adds a Bearer access token to outgoing OkHttp requests, getting it by posting the session token
 * to oauth/token as a token exchange. State lives in a BehaviorSubject starting at Unknown; only
 * LoggedIn yields a token, and oAuthStatus emits each distinct change. intercept passes through
 * requests tagged with this class or whose Retrofit method has TmgAuth with AuthType.None.
 * Otherwise it exchanges first when no token is held, and after a 401 or 403 it refreshes and
 * resends once, locking on this instance.
 */
package io.wondrous.sns.oauth

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.functions.Function
import com.google.gson.Gson
import java.io.IOException
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain
import retrofit2.Invocation

open class OAuthInterceptor(val oAuthConfig: OAuthConfig, val sessionProvider: OAuthExchangeSessionProvider) : Interceptor, io.wondrous.sns.OAuthManager {

    private val gson = Gson()

    internal val oAuthSubject = BehaviorSubject.createDefault<TmgOAuthStatus>(TmgOAuthStatus.Unknown)
    val oAuthStatus = oAuthSubject.distinctUntilChanged()

    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Posts to the base URL plus oauth/token and throws NullPointerException if the base URL
     * cannot be parsed or the session token is null. The tag lets intercept recognise this request
     * and pass it through without a bearer header.
     */
    fun buildTokenRequest() = Request.Builder().url(
                    (oAuthConfig.oAuthBaseUrl.toHttpUrlOrNull()
                            ?: throw NullPointerException("baseUrl is null, cannot parse: ${oAuthConfig.oAuthBaseUrl}"))
                            .newBuilder()
                            .addPathSegments("oauth/token")
                            .build()
            )
            .post(
                    FormBody.Builder()
                            .add("subject_token", sessionProvider.sessionToken()!!)
                            .add("subject_token_type", "urn:ietf:params:oauth:token-type:session")
                            .add("grant_type", "urn:ietf:params:oauth:grant-type:token-exchange")
                            .build()
            )
            .header("Authorization", "Basic ${oAuthConfig.oAuthSecret}")
            .tag(OAuthInterceptor::class.java, this)

    fun getAccessToken(): String? = oAuthSubject.value.let {
        when (it) {
            is TmgOAuthStatus.LoggedIn -> it.accessToken
            else                       -> null
        }
    }

    /** The access token held, or "" before the exchange. */
    override fun getToken(): String = getAccessToken().orEmpty()

    /**
     * Exchanges only if the held token still equals the one the failed request used, so threads
     * queued on the lock behind a refresh skip a second exchange. Failures are swallowed, and the
     * caller resends with whatever token is held.
     */
    @Synchronized
    fun refreshIfUnchanged(chain: RealInterceptorChain, accessToken: String?) {
        if (accessToken == getAccessToken()) {
            try {
                exchangeToken(Function<Request, Response> { chain.proceed(it) })
            } catch (e: Exception) {
                // ignored
            }
        }
    }

    /**
     * Success publishes LoggedIn via fromResponse, which throws if sub or access_token is missing.
     * A 400 invalid_grant invalidates the session and retries once, and any other failure
     * publishes Error with its status code.
     */
    @Throws(Exception::class)
    @Synchronized
    fun exchangeToken(chain: Function<Request, Response>) {
        var response = chain.apply(buildTokenRequest().build())
        // The body can be read only once, so it is kept as a string for either parse.
        val body = response.body.string()
        if (response.isSuccessful) {
            oAuthSubject.onNext(TmgOAuthStatus.fromResponse(gson.fromJson(body, OAuthResponse::class.java)))
        } else {
            val errorBody = gson.fromJson(body, OAuthErrorResponse::class.java)
            val erroCode = response.code

            // check if invalid grant
            if (erroCode == 400 && "invalid_grant" == errorBody.error) {
                // invalidate the session and request a new token once more
                sessionProvider.invalidateSession()
                // The first response is closed before the retry so its resources are released.
                response.close()

                response = chain.apply(buildTokenRequest().build())
                if (response.isSuccessful) {
                    oAuthSubject.onNext(TmgOAuthStatus.fromResponse(gson.fromJson(response.body.string(), OAuthResponse::class.java)))
                } else {
                    oAuthSubject.onNext(TmgOAuthStatus.Error(response.code, gson.fromJson(response.body.string(), OAuthErrorResponse::class.java)))
                }
            } else {
                oAuthSubject.onNext(TmgOAuthStatus.Error(erroCode, errorBody))
            }
        }
        response.close()
    }

    fun withAuthorization(request: Request) = request
            .newBuilder()
            .addHeader("Authorization", "Bearer ${getAccessToken()}")
            .build()

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val realChain = chain as RealInterceptorChain
        val originalRequest = realChain.request()

        // True if the request carries this class's tag or its Retrofit method is annotated TmgAuth
        // with AuthType.None; another auth type or no annotation gives false.
        val ignoreInterceptor =
                originalRequest.tag(OAuthInterceptor::class.java)?.let { true }
                        ?: originalRequest.tag(Invocation::class.java)?.method()?.getAnnotation<TmgAuth>(
                                TmgAuth::class.java
                        )?.authType?.let {
                            when (it) {
                                AuthType.None -> true
                                else          -> false
                            }
                        }
                        ?: false

        return if (ignoreInterceptor) {
            realChain.proceed(originalRequest)
        } else {
            // The token is snapshotted outside the lock, and inside it the exchange runs only if
            // no other thread changed the token meanwhile. Errors are ignored, so the request is
            // still sent.
            getAccessToken()?.takeIf { it.isNotEmpty() } ?: run {
                // hold a lock and double check if it is still empty, and if so get the token
                val originalAccessToken = getAccessToken()
                synchronized(this@OAuthInterceptor) {
                    if (originalAccessToken == getAccessToken()) {
                        try {
                            exchangeToken(Function<Request, Response> { realChain.proceed(it) })
                        } catch (e: Exception) {
                            // ignored
                        }
                    }
                }
            }

            val response = realChain.proceed(withAuthorization(originalRequest))
            val erroCode = response.code
            // The first response is closed and the request resent exactly once, and the second
            // response is returned whatever its code.
            if (erroCode == 403 || erroCode == 401) {
                response.close()
                refreshIfUnchanged(realChain, getAccessToken())
                realChain.proceed(withAuthorization(originalRequest))
            } else {
                response
            }
        }
    }
}
