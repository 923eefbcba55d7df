package de.renmezo.mira_core.api

import io.reactivex.c0_2
import io.reactivex.i_2
import io.reactivex.t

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
    fun fetchUser(@Url url: String, @Header("miraauth") idtoken: String): i_2<MiddlewareResult<MiraSessionResponseJson>>

    @GET
    @Headers("Cache-Control: no-cache")
    fun authenticateUser(@Url url: String,
                         @Header("idtoken") idtoken: String,
                         @Header("refreshToken") refreshToken: String,
                         @Query("cid") cid: String): c0_2<MiddlewareResult<MiraAuthorizationResponseJson>>

    @GET
    @Headers("Cache-Control: no-cache")
    fun logout(@Url url: String, @Header("miraauth") miraauth: String): t<Response<Void>>
}
