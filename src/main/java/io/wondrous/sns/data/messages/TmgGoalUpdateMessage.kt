/*
 * Reports progress on a goal: its id, an optional title and target, and the amount reached so far.
 * The channel defaults to "goals" and the type to UNKNOWN unless the payload sets them. The amount
 * reached defaults to 0.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.goals.model.TmgGoalTarget
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class TmgGoalUpdateMessage (

    @SerializedName("application")
    val application: String = "goals",

    @SerializedName("type")
    override val type: MessageType = MessageType.UNKNOWN,

    @SerializedName("id")
    val id: String,

    @SerializedName("title")
    val title: String?,

    @SerializedName("target")
    val goal: TmgGoalTarget?,

    @SerializedName("amountReached")
    val amountReached: Int = 0,

    @SerializedName("incompatibleAction")
    private val incompatibleAction: UnsupportedFeatureAction = UnsupportedFeatureAction.INCOMPATIBLE_STATE_SCREEN
) : TmgGenericRealTimeMessage {

    /**
     * The channel follows application, so a payload that sends a different application changes the
     * channel.
     */
    override val channelName: String
        get() = application

    /**
     * Unlike the other message classes here, which default to IGNORE, this one defaults to
     * INCOMPATIBLE_STATE_SCREEN.
     */
    override val unsupportedFeatureAction: UnsupportedFeatureAction get() = incompatibleAction

}
