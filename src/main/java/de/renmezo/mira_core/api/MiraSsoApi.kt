/*
 * Retrofit declarations for the SSO middleware; every call takes its full URL at runtime through
 * @Url and sends Cache-Control: no-cache. authenticateUser yields a miraauth value, and fetchUser
 * and logout both take a miraauth header.
 */
package de.renmezo.mira_core.api

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Query
import retrofit2.http.Url

/**
 *  REST client interface for Mira core calls
 */
interface MiraSsoApi {

    @GET
    @Headers("Cache-Control: no-cache")
    fun fetchUser(@Url url: String, @Header("miraauth") idtoken: String): Flowable<MiddlewareResult<MiraSessionResponseJson>>

    @GET
    @Headers("Cache-Control: no-cache")
    fun authenticateUser(@Url url: String,
                         @Header("idtoken") idtoken: String,
                         @Header("refreshToken") refreshToken: String?,
                         @Query("cid") cid: String): Single<MiddlewareResult<MiraAuthorizationResponseJson>>

    @GET
    @Headers("Cache-Control: no-cache")
    fun logout(@Url url: String, @Header("miraauth") miraauth: String): Observable<Response<Void>>
}
