/*
 * Retrofit interface that fetches the reward configuration as a ConfigWithExperiments. It also
 * holds two plain request-body classes: a deprecated one that carries only a placement, and one
 * for chat carrying a destination user and product id.
 */
package io.wondrous.sns.api.tmg.rewards

import io.reactivex.Single
import io.wondrous.sns.api.tmg.config.response.ConfigWithExperiments
import retrofit2.http.GET

interface TmgRewardApi {

    @GET("incentivized-videos/rewardconfig/")
    public fun getRewardConfig(): Single<ConfigWithExperiments>


    @Deprecated("Not needed with providerClientCallback(/4)")
    public data class CallbackBodyParams(
        val placement: String
    )

    public data class ChatCallbackBodyParams(
        val destinationUser: String,
        val productId: String,
    )
}
