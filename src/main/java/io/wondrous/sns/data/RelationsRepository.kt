package io.wondrous.sns.data

import io.reactivex.Completable
import io.reactivex.Single

interface RelationsRepository {

    /**
     * Takes a list so several users can be followed or unfollowed in one call.
     */
    fun followUsers(userId: List<String>): Completable

    fun getRelations(userId: Int, seconds: String, action: String): Single<Any>

    fun unfollowUsers(userId: List<String>): Completable
}
