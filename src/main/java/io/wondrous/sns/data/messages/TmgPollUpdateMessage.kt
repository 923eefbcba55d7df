package io.wondrous.sns.data.messages

import ge.b_2
import io.wondrous.sns.api.tmg.polls.model.TmgOption
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

/**
 * Unlike the fixed-value messages, application, type and incompatibleAction are constructor
 * parameters, so they can be overridden. Otherwise they default to "polls", UNKNOWN and
 * INCOMPATIBLE_STATE_SCREEN.
 */
data class TmgPollUpdateMessage(
    @b_2("application")
    override val application: String = "polls",

    @b_2("type")
    override val type: MessageType = MessageType.UNKNOWN,

    @b_2("id")
    val id: String,

    @b_2("title")
    val title: String,

    @b_2("options")
    val options: List<TmgOption>,

    @b_2("diamondsPerVote")
    val diamondsPerVote: Int,

    @b_2("userVoteLimit")
    val userVoteLimit: Int? = null,

    @b_2("canVote")
    val canVote: Boolean? = null,

    @b_2("pollEnd")
    val pollEnd: Long? = null,

    @b_2("incompatibleAction")
    override val incompatibleAction: UnsupportedFeatureAction = UnsupportedFeatureAction.INCOMPATIBLE_STATE_SCREEN,
) : TmgGenericRealTimeMessage
