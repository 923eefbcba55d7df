package io.wondrous.sns.data.messages

import json.JsonKey
import io.wondrous.sns.api.tmg.goals.model.TmgGoalTarget
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

/**
 * Unlike most messages here, incompatibleAction defaults to INCOMPATIBLE_STATE_SCREEN rather than
 * IGNORE; type defaults to UNKNOWN and amountReached to 0.
 */
data class TmgGoalUpdateMessage (

    @JsonKey("application")
    val application: String = "goals",

    @JsonKey("type")
    override val type: MessageType = MessageType.UNKNOWN,

    @JsonKey("id")
    val id: String,

    @JsonKey("title")
    val title: String?,

    @JsonKey("target")
    val goal: TmgGoalTarget?,

    @JsonKey("amountReached")
    val amountReached: Int = 0,

    @JsonKey("incompatibleAction")
    private val incompatibleAction: UnsupportedFeatureAction = UnsupportedFeatureAction.INCOMPATIBLE_STATE_SCREEN
) : TmgGenericRealTimeMessage {

    /**
     * Channel follows application, which defaults to "goals".
     */
    override val channelName: String
        get() = application

    override val unsupportedFeatureAction: UnsupportedFeatureAction get() = incompatibleAction

}
