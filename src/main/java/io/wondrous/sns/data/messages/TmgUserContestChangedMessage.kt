package io.wondrous.sns.data.messages

import ge.b_2
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

/**
 * networkUserId is private but still counts in equals, hashCode and toString.
 * diamondsToNextPosition is nullable with no default, so callers must pass it.
 */
data class TmgUserContestChangedMessage(
        @b_2("networkUserId")
        private val networkUserId: String,

        @b_2("contestId")
        val contestId: String,

        @b_2("position")
        val position: Int,

        @b_2("diamondsToNextPosition")
        val diamondsToNextPosition: Long?,

        @b_2("incompatibleAction")
        override val incompatibleAction: UnsupportedFeatureAction = UnsupportedFeatureAction.IGNORE
): TmgGenericRealTimeMessage {
    /**
     * Only incompatibleAction can be overridden; application and type are fixed.
     */
    override val application: String = "contests"

    override val type: MessageType = MessageType.CONTESTS_POSITION_CHANGED
}
