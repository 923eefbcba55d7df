/*
 * Gson model of a polls feature, with the poll read from payload.
 */
package io.wondrous.sns.api.tmg.metadata.model

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.polls.model.TmgPoll

/**
 * incompatibleAction is mutable and is "ignore" unless given.
 */
class TmgSnsPollsFeature(

    @SerializedName("payload")
    val polls: TmgPoll,

    @SerializedName("incompatibleAction")
    override var incompatibleAction: String = "ignore"

): TmgSnsBroadcastFeature {
    companion object
}
