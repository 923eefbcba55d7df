/*
 * Retrofit endpoints for user profiles: fetching one or many profiles, replacing or patching the
 * caller's own profile, updating account and relation data, and reading or changing linked
 * social-media entries. Calls returning Single emit a parsed body, while Completable calls only
 * signal success or failure. Path parameters fill the braces in each URL.
 */
package io.wondrous.sns.api.tmg.profile

import androidx.annotation.RestrictTo
import io.reactivex.Completable
import io.reactivex.Single
import io.wondrous.sns.api.tmg.profile.model.TmgProfilePatch
import io.wondrous.sns.api.tmg.profile.request.TmgAccountUpdateRequest
import io.wondrous.sns.api.tmg.profile.request.TmgRelationsPatch
import io.wondrous.sns.api.tmg.profile.request.ProfileBatchRequest
import io.wondrous.sns.api.tmg.profile.request.TmgPutProfileRequest
import io.wondrous.sns.api.tmg.profile.response.ProfileResponse
import io.wondrous.sns.api.tmg.profile.response.TmgBatchProfile
import io.wondrous.sns.api.tmg.socialmedia.model.SocialMediaResponse
import io.wondrous.sns.api.tmg.socialmedia.model.SocialMediaUpdateRequest
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface TmgProfileApi {

    @GET("profile/users/{user_id}")
    fun getProfile(
        @Path("user_id") userId: String
    ): Single<ProfileResponse>

    /**
     * Sends the whole profile for the caller and returns no body, unlike patchProfile, which
     * returns the resulting profile.
     */
    @PUT("profile/users/me")
    @RestrictTo
    fun putProfile(
        @Body putProfile: TmgPutProfileRequest
    ): Completable

    @PATCH("profile/users/{user_id}/account")
    fun updateAccount(
        @Path("user_id") userId: String,
        @Body request: TmgAccountUpdateRequest
    ): Completable

    @PATCH("profile/users/{user_id}/relations")
    fun patchRelations(
        @Path("user_id") userId: String,
        @Body request: TmgRelationsPatch
    ): Completable

    @PATCH("profile/users/me")
    fun patchProfile(@Body patch: TmgProfilePatch): Single<ProfileResponse>

    /**
     * Looks up several profiles in one request; each reply entry is a TmgBatchProfile holding its
     * own status beside the profile.
     */
    @POST("profile/_batch")
    fun batchProfiles(
        @Body request: List<ProfileBatchRequest>
    ): Single<List<TmgBatchProfile>>

    /**
     * A leading slash makes Retrofit resolve this path from the host root rather than under the
     * base URL's path, and the same holds for the two socials calls below.
     */
    @GET("/profile/users/{networkUserId}/socials")
    fun getSocialMedia(
        @Path("networkUserId") networkUserId: String
    ): Single<SocialMediaResponse>

    @PATCH("/profile/users/{networkUserId}/socials")
    fun updateSocialMedia(
        @Path("networkUserId") networkUserId: String,
        @Body socialMediaUpdateRequest: SocialMediaUpdateRequest
    ): Completable

    @DELETE("/profile/users/{networkUserId}/socials/{platformId}")
    fun deleteSocialMedia(
        @Path("networkUserId") networkUserId: String,
        @Path("platformId") platformId: String
    ): Completable
}
