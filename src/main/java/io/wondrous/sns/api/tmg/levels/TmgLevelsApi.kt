/*
 * Declares the Retrofit endpoints for levels: one user's level profile, looked up by network user
 * id, and the full level catalog, each delivered as an RxJava Single.
 */
package io.wondrous.sns.api.tmg.levels

import io.reactivex.Single
import io.wondrous.sns.api.tmg.levels.model.TmgLevelCatalogResponse
import io.wondrous.sns.api.tmg.levels.model.TmgUserLevelProfileResponse
import retrofit2.http.GET
import retrofit2.http.Path

interface TmgLevelsApi {

    /**
     * The userId argument fills the path segment, so "abc" requests /levels/user/abc.
     */
    @GET("/levels/user/{networkUserId}")
    fun getUserLevel(
        @Path("networkUserId") userId: String
    ): Single<TmgUserLevelProfileResponse>

    @GET("/levels/definitions")
    fun getLevelCatalog(): Single<TmgLevelCatalogResponse>
}
