package io.wondrous.sns.data

import io.reactivex.Single
import io.wondrous.sns.data.model.userslist.SnsBouncerUserListItem

/**
 * The streamer's bouncers: the users allowed to remove viewers from the streamer's broadcasts.
 */
interface BouncerRepository {

    /** A page of the bouncers whose names match [query], from [cursor] ("0" is the first page). */
    fun getBouncers(limit: Int, query: String?, cursor: String): Single<Page>

    /** The bouncer [userId] as a list item. */
    fun getUser(userId: String): Single<SnsBouncerUserListItem>

    /** Removes the bouncers; gives the removed ids. */
    fun removeBouncers(userIds: List<String>): Single<List<String>>

    /** One page of bouncers, and the cursor of the next (null at the end). */
    data class Page(val items: List<SnsBouncerUserListItem>, val nextCursor: String?)
}
