/*
 * Lists and removes bouncers through the relations API, and builds single entries. Each entry is
 * given a name and picture from one batch profile request per call. items() is the shared path: it
 * sends one profile path per user and matches the answers back by position. A missing or failed
 * profile answer still yields an entry, holding only the id, the network and the block date.
 */
package io.wondrous.sns.data

import io.reactivex.Single
import io.wondrous.sns.api.tmg.profile.TmgProfileApi
import io.wondrous.sns.api.tmg.profile.request.ProfileBatchRequest
import io.wondrous.sns.api.tmg.relations.TmgRelationsApi
import io.wondrous.sns.api.tmg.relations.model.TmgBlockedUserData
import io.wondrous.sns.data.model.DataSnsUserDetails
import io.wondrous.sns.data.model.SnsSocialNetwork
import io.wondrous.sns.data.model.SnsUser
import io.wondrous.sns.data.model.userslist.SnsBouncerUserListItem
import java.net.HttpURLConnection
import java.util.Date

/**
 * The bouncers over the gateway's relations API; each comes with the name and picture of its
 * profile (fetched in one batch).
 */
internal class TmgBouncerRepository(
    private val api: TmgRelationsApi,
    private val profileApi: TmgProfileApi
) : BouncerRepository {

    /**
     * The limit is sent as a string, and the page carries the API's next cursor unchanged.
     */
    override fun getBouncers(limit: Int, query: String?, cursor: String): Single<BouncerRepository.Page> =
        api.getBouncers(query, limit.toString(), cursor).flatMap { response ->
            items(response.data).map { BouncerRepository.Page(it, response.metadata.nextCursor) }
        }

    /**
     * Builds one entry without a relations call, using the current time as its block date.
     */
    override fun getUser(userId: String): Single<SnsBouncerUserListItem> =
        items(listOf(TmgBlockedUserData(userId, System.currentTimeMillis()))).map { it.first() }

    /**
     * On success, emits the same ids that were passed in.
     */
    override fun removeBouncers(userIds: List<String>): Single<List<String>> =
        api.removeBouncers(userIds).toSingleDefault(userIds)

    /**
     * An empty list skips the batch call. Answer i belongs to data[i]; an answer missing at that
     * index, or with a status other than 200, leaves the profile null.
     */
    private fun items(data: List<TmgBlockedUserData>): Single<List<SnsBouncerUserListItem>> =
        if (data.isEmpty()) Single.just(emptyList()) else
            profileApi.batchProfiles(data.map { ProfileBatchRequest("/profile/users/${it.networkUserId}") }).map { profiles ->
                data.mapIndexed { i, user ->
                    val profile = profiles.getOrNull(i)?.takeIf { it.status == HttpURLConnection.HTTP_OK }?.body
                    val id = user.networkUserId
                    // The id serves as both user ids and as the object id. The network is the part
                    // before the first colon, so "abc:123" gives "abc", and an id with no colon is
                    // used whole. fullName joins the first and last names with a space, and is
                    // null when both are missing.
                    SnsBouncerUserListItem(DataSnsUserDetails(id, id, object : SnsUser {
                        override val objectId = id
                    }, SnsSocialNetwork(id.substringBefore(':')), profilePicSquare = profile?.profileImages?.firstOrNull()?.square,
                        firstName = profile?.firstName,
                        fullName = profile?.let { listOfNotNull(it.firstName, it.lastName).joinToString(" ").ifEmpty { null } }), Date(user.blockedAt))
                }
            }
}
