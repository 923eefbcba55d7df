/*
 * Decorates a TmgLevelsApi so that each call's error is routed into the fallback Single from
 * LevelsErrorConvertor.resumeSingle.
 */
package io.wondrous.sns.api.tmg.levels

import io.reactivex.Single
import io.wondrous.sns.api.tmg.levels.model.TmgLevelCatalogResponse
import io.wondrous.sns.api.tmg.levels.model.TmgUserLevelProfileResponse

class TmgLevelsWrapperApi(
    val delegate: TmgLevelsApi,
    private val errorConvertor: LevelsErrorConvertor
) : TmgLevelsApi {

    /**
     * Successful values pass through unchanged, and only the error path is swapped for the
     * converter's resume function.
     */
    override fun getUserLevel(userId: String): Single<TmgUserLevelProfileResponse> {
        return delegate.getUserLevel(userId)
            .onErrorResumeNext(errorConvertor.resumeSingle())
    }

    override fun getLevelCatalog(): Single<TmgLevelCatalogResponse> {
        return delegate.getLevelCatalog()
            .onErrorResumeNext(errorConvertor.resumeSingle())
    }
}
