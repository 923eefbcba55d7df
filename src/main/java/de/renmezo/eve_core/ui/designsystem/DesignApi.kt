/*
 * Retrofit GET of design data from a full URL supplied per call, delivered as a single RxJava
 * value.
 */
package de.renmezo.eve_core.ui.designsystem

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Url

interface DesignApi {
    @GET
    fun fetchDesignData(@Url url: String): Single<DesignDataJson>
}
