/*
 * Declares the Retrofit endpoints that set up media uploads: a single upload URL, or a multipart
 * upload for a given number of parts that is later updated with its parts or deleted. Paths have
 * no leading slash, so they resolve under the base URL's path. Responses arrive as Observables,
 * and deletion as a Completable that only signals success or failure.
 */
package io.wondrous.sns.api.tmg.media

import io.reactivex.Completable
import io.reactivex.Observable
import io.wondrous.sns.api.tmg.media.request.TmgUploadPartsRequest
import io.wondrous.sns.api.tmg.media.response.TmgLocationUrlResponse
import io.wondrous.sns.api.tmg.media.response.TmgUploadMultipartResponse
import io.wondrous.sns.api.tmg.media.response.TmgUploadUrlResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.Path
import retrofit2.http.Query

interface TmgMediaApi {

    @GET("media/upload/url")
    fun getUploadUrl(
        @Query("provider") provider: String,
        @Query("type") type: String,
        @Query("extension") extension: String
    ): Observable<TmgUploadUrlResponse>

    /**
     * parts is the number of part uploads requested for the file.
     */
    @GET("media/upload/multipart")
    fun getMultipartUpload(
        @Query("provider") provider: String,
        @Query("type") type: String,
        @Query("parts") parts: Int,
        @Query("extension") extension: String
    ): Observable<TmgUploadMultipartResponse>

    @PATCH("media/upload/multipart/{uploadId}")
    fun updateMultipartUpload(
        @Path("uploadId") uploadId: String,
        @Body uploadParts: TmgUploadPartsRequest
    ): Observable<TmgLocationUrlResponse>

    @DELETE("media/upload/multipart/{uploadId}")
    fun deleteMultipartUpload(
        @Path("uploadId") uploadId: String
    ): Completable
}
