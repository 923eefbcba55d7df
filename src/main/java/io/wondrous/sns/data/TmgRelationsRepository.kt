package io.wondrous.sns.data

import io.reactivex.Completable
import io.reactivex.Single
import io.wondrous.sns.api.tmg.profile.TmgProfileApi
import io.wondrous.sns.api.tmg.relations.TmgRelationsApi
import io.wondrous.sns.data.tmg.converter.TmgConverter

internal class TmgRelationsRepository(
    private val mApi: TmgRelationsApi,
    private val mProfileApi: TmgProfileApi,
    converter: TmgConverter
) : RelationsRepository {

    /**
     * limit is sent as a string.
     */
    override fun getRelations(limit: Int, pageIdentity: String?, pageKey: String): Single<List<BasicRelation>> =
        mApi
            .getBlockedUsers(pageIdentity, limit.toString(), pageKey)
            .flatMap { response ->
                if (response.users.isEmpty()) {
                    // An empty page skips the profile request.
                    Single.just(emptyList())
                } else {
                    mProfileApi.getBasicRelations(response.users)
                }
            }

    override fun followUsers(networkUserIds: List<String>): Completable =
        mApi.addUsers(networkUserIds)

    override fun unfollowUsers(networkUserIds: List<String>): Completable =
        mApi.removeUsers(networkUserIds)
}
