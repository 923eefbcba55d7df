/*
 * Retrofit endpoint that fetches a catalog file from a full URL as a raw response body.
 */
package de.renmezo.eve_core.step.lobby

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Url

internal interface ShazamApi {
    @GET
    fun downloadCatalog(@Url url: String): Single<ResponseBody>
}
