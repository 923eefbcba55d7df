/*
 * Gson model of a goals feature, with the goal read from payload.
 */
package io.wondrous.sns.api.tmg.metadata.model

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.goals.response.TmgGoalsResponse

/**
 * incompatibleAction is "ignore" when Kotlin callers omit it.
 */
class TmgSnsGoalsFeature(

    @SerializedName("payload")
    val goal: TmgGoalsResponse,

    @SerializedName("incompatibleAction")
    override var incompatibleAction: String = "ignore"

): TmgSnsBroadcastFeature {
    companion object
}
