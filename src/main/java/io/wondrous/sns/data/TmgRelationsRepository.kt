/*
 * Wraps the relations and profile APIs for blocking and following users. Block and unblock go to
 * the relations API as one call each, while follow and unfollow send one profile patch per user.
 * Listing blocked users pages through the relations API, then decorates each page with profile
 * data from a single batch request.
 */
package io.wondrous.sns.data

import io.reactivex.Completable
import io.reactivex.Single
import io.wondrous.sns.api.tmg.profile.TmgProfileApi
import io.wondrous.sns.api.tmg.profile.request.ProfileBatchRequest
import io.wondrous.sns.api.tmg.profile.request.TmgRelationsPatch
import io.wondrous.sns.api.tmg.relations.TmgRelationsApi
import io.wondrous.sns.data.model.SnsBlockedUser
import io.wondrous.sns.data.model.SnsBlockedUsersPage
import io.wondrous.sns.data.tmg.converter.TmgConverter
import java.net.HttpURLConnection
import java.util.Date

internal class TmgRelationsRepository(
    private val mApi: TmgRelationsApi,
    private val mProfileApi: TmgProfileApi,
    converter: TmgConverter
) : RelationsRepository {

    /**
     * limit is sent as a string. Each blocked user comes with the name and picture of its profile
     * (fetched in one batch); a user whose profile is not found has neither.
     */
    override fun getBlockedUsers(limit: Int, pageIdentity: String?, pageKey: String): Single<SnsBlockedUsersPage> =
        mApi
            .getBlockedUsers(pageIdentity, limit.toString(), pageKey)
            .flatMap { response ->
                if (response.data.isEmpty()) {
                    // An empty page skips the profile batch but keeps the next cursor.
                    Single.just(SnsBlockedUsersPage(emptyList(), response.metadata.nextCursor))
                } else {
                    // Responses are matched to users by position, so the i-th response belongs to
                    // the i-th user. A shorter list leaves the remaining users without profile
                    // data.
                    mProfileApi.batchProfiles(response.data.map { ProfileBatchRequest("/profile/users/${it.networkUserId}") })
                        .map { profiles ->
                            SnsBlockedUsersPage(response.data.mapIndexed { i, user ->
                                val profile = profiles.getOrNull(i)?.takeIf { it.status == HttpURLConnection.HTTP_OK }?.body
                                // The name joins firstName and lastName with a space, so a first
                                // name "A" alone gives "A" and neither gives null. blockedAt is
                                // passed to Date as epoch milliseconds.
                                SnsBlockedUser(user.networkUserId, profile?.profileImages?.firstOrNull()?.square,
                                    profile?.let { listOfNotNull(it.firstName, it.lastName).joinToString(" ").ifEmpty { null } }, Date(user.blockedAt))
                            }, response.metadata.nextCursor)
                        }
                }
            }

    override fun blockUsers(networkUserIds: List<String>): Completable =
        mApi.addUsers(networkUserIds)

    override fun unblockUsers(networkUserIds: List<String>): Completable =
        mApi.removeUsers(networkUserIds)

    /** Follows each user through its profile's relations (one request a user). */
    override fun followUsers(networkUserIds: List<String>): Completable =
        Completable.merge(networkUserIds.map { mProfileApi.patchRelations(it, TmgRelationsPatch(following = true)) })

    /**
     * merge runs all patches at once and fails on the first error. An empty list completes
     * immediately.
     */
    override fun unfollowUsers(networkUserIds: List<String>): Completable =
        Completable.merge(networkUserIds.map { mProfileApi.patchRelations(it, TmgRelationsPatch(following = false)) })
}
