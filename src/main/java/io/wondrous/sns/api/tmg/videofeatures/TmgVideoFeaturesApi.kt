/*
 * Retrofit interface for per-broadcast video features under video-features/{broadcastId}: PUT
 * turns a named feature on, DELETE turns it off, and PATCH sends guest settings as the request
 * body. Each call returns a Completable that signals only completion or error.
 */
package io.wondrous.sns.api.tmg.videofeatures

import io.reactivex.Completable
import io.wondrous.sns.api.tmg.guest.TmgGuestSettings
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.PATCH
import retrofit2.http.PUT
import retrofit2.http.Path

interface TmgVideoFeaturesApi {

    @PUT("video-features/{broadcastId}/{feature}")
    fun enableFeature(
            @Path("broadcastId") broadcastId: String,
            @Path("feature") feature: String
    ): Completable

    @DELETE("video-features/{broadcastId}/{feature}")
    fun disableFeature(
            @Path("broadcastId") broadcastId: String,
            @Path("feature") feature: String
    ): Completable

    @PATCH("video-features/{broadcastId}/guest/settings")
    fun updateGuestSettings(
            @Path("broadcastId") broadcastId: String,
            @Body settings: TmgGuestSettings
    ): Completable
}
