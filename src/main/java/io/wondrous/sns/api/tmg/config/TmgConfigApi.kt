/*
 * Retrofit endpoints that each return an RxJava Single. One records the current user's phase and
 * variant for a named experiment and returns the resulting experiment info. The other fetches the
 * configuration.
 */
package io.wondrous.sns.api.tmg.config

import io.reactivex.Single
import io.wondrous.sns.api.tmg.config.model.TmgExperimentInfo
import io.wondrous.sns.api.tmg.config.request.TmgExperimentAssignmentRequest
import io.wondrous.sns.api.tmg.config.response.ConfigWithExperiments
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface TmgConfigApi {

    @POST("/experiments/assignment/{experimentName}/user/me")
    fun postExperimentAssignment(
        @Path("experimentName") experimentName: String,
        @Body experimentBody: TmgExperimentAssignmentRequest
    ): Single<TmgExperimentInfo>

    /**
     * Passing null for filter leaves the query parameter out.
     */
    @GET("/config")
    fun getConfig(
        @Query("filter") filter: String?
    ): Single<ConfigWithExperiments>
}
