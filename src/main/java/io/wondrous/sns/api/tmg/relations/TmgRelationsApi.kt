package io.wondrous.sns.api.tmg.relations

import io.reactivex.Completable
import io.reactivex.Single
import io.wondrous.sns.api.tmg.relations.internal.RelationsApi
import io.wondrous.sns.api.tmg.relations.response.TmgRelationsResponse
import javax.inject.Provider

/**
 * Takes a Provider of RelationsApi rather than the service instance itself.
 */
class TmgRelationsApi(val mApiProvider: Provider<RelationsApi>) {

    /** Blocked users whose names match [query]; no query lists them all. */
    fun getBlockedUsers(query: String?, limit: String, cursor: String): Single<TmgRelationsResponse> =
        mApiProvider.get().getBlockedUsers(query.orEmpty(), limit, cursor)

    /** Blocks the users, their ids joined into one value. */
    fun addUsers(networkUserIds: List<String>): Completable = mApiProvider.get().blockUsers(networkUserIds.joinToString(","))

    fun removeUsers(networkUserIds: List<String>): Completable = mApiProvider.get().unblockUsers(networkUserIds.joinToString(","))

    /** The streamer's bouncers whose names match [query]; no query lists them all. */
    fun getBouncers(query: String?, limit: String, cursor: String): Single<TmgRelationsResponse> =
        mApiProvider.get().getBouncers(query.orEmpty(), limit, cursor)

    fun removeBouncers(networkUserIds: List<String>): Completable = mApiProvider.get().removeBouncers(networkUserIds.joinToString(","))
}
