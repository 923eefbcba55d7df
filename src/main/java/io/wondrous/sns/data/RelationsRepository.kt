package io.wondrous.sns.data

import io.reactivex.Completable
import io.reactivex.Single
import io.wondrous.sns.data.model.SnsBlockedUsersPage

interface RelationsRepository {

    /**
     * Takes a list so several users can be blocked or unblocked in one call.
     */
    fun blockUsers(userId: List<String>): Completable

    /** A page of the users the signed-in user blocked, whose names match [query] when one is given. */
    fun getBlockedUsers(limit: Int, query: String?, cursor: String): Single<SnsBlockedUsersPage>

    fun unblockUsers(userId: List<String>): Completable

    /**
     * Takes a list so several users can be followed or unfollowed in one call.
     */
    fun followUsers(userId: List<String>): Completable

    fun unfollowUsers(userId: List<String>): Completable
}
