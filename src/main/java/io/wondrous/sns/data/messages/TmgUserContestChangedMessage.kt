/*
 * Gson-mapped notice that a user's contest position changed, giving the contest id, the new
 * position and an optional diamond gap to the next position.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

/**
 * networkUserId is private, so only this class can read it, but as a data class constructor
 * property it still counts in equals, hashCode, toString and copy; the action comes from
 * "incompatibleAction", defaulting to IGNORE, while channel and type are fixed.
 */
data class TmgUserContestChangedMessage(
        @SerializedName("networkUserId")
        private val networkUserId: String,

        @SerializedName("contestId")
        val contestId: String,

        @SerializedName("position")
        val position: Int,

        @SerializedName("diamondsToNextPosition")
        val diamondsToNextPosition: Long?,

        @SerializedName("incompatibleAction")
        override val unsupportedFeatureAction: UnsupportedFeatureAction = UnsupportedFeatureAction.IGNORE
): TmgGenericRealTimeMessage {
    override val channelName: String = "contests"

    override val type: MessageType = MessageType.CONTESTS_POSITION_CHANGED
}
