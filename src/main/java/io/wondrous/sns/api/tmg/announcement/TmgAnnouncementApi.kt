/*
 * Declares a Retrofit GET on "announcements" that returns one page as an RxJava Single.
 */
package io.wondrous.sns.api.tmg.announcement

import io.reactivex.Single
import io.wondrous.sns.api.tmg.announcement.model.TmgAnnouncementResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface TmgAnnouncementApi {

    /**
     * The cursor argument is non-null, while the response's nextCursor may be null.
     */
    @GET("announcements")
    fun fetchAnnouncements(
        @Query("limit") limit: Int,
        @Query("cursor") cursor: String
    ): Single<TmgAnnouncementResponse>

}
