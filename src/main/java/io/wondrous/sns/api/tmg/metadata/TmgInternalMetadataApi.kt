/*
 * Retrofit endpoints for broadcast metadata and streamer profiles; each Single emits one parsed
 * response or an error.
 */
package io.wondrous.sns.api.tmg.metadata

import io.reactivex.Single
import io.wondrous.sns.api.tmg.metadata.response.StreamerProfileResponse
import io.wondrous.sns.api.tmg.metadata.response.TmgBroadcastMetadataResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface TmgInternalMetadataApi {

    /**
     * broadcastId is URL-encoded into the path.
     */
    @GET("video-metadata/broadcast/{broadcastId}")
    fun getBroadcastMetadata(@Path("broadcastId") broadcastId: String) : Single<TmgBroadcastMetadataResponse>

    /**
     * userId fills the path, and includes is sent as the includes query parameter.
     */
    @GET("video-metadata/profile/{user_id}")
    fun getStreamerProfile(@Path("user_id") userId: String, @Query("includes") includes: String) : Single<StreamerProfileResponse>
}
