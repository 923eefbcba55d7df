/*
 * Gson-mapped payload for a poll update. Channel, type and incompatible-feature action are read
 * from JSON when present and otherwise fall back to the defaults, while poll fields such as id,
 * title, options and diamond cost have no defaults.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.polls.model.TmgOption
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

/**
 * Vote limit, voting permission and end time are nullable with null defaults, so a payload may
 * omit them; pollEnd is a Long value.
 */
data class TmgPollUpdateMessage(
    @SerializedName("application")
    override val channelName: String = "polls",

    @SerializedName("type")
    override val type: MessageType = MessageType.UNKNOWN,

    @SerializedName("id")
    val id: String,

    @SerializedName("title")
    val title: String,

    @SerializedName("options")
    val options: List<TmgOption>,

    @SerializedName("diamondsPerVote")
    val diamondsPerVote: Int,

    @SerializedName("userVoteLimit")
    val userVoteLimit: Int? = null,

    @SerializedName("canVote")
    val canVote: Boolean? = null,

    @SerializedName("pollEnd")
    val pollEnd: Long? = null,

    @SerializedName("incompatibleAction")
    override val unsupportedFeatureAction: UnsupportedFeatureAction = UnsupportedFeatureAction.INCOMPATIBLE_STATE_SCREEN,
) : TmgGenericRealTimeMessage
