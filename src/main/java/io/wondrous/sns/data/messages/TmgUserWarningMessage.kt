package io.wondrous.sns.data.messages

import ge.b_2
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

/**
 * Implements TmgRealtimeMessage, not TmgGenericRealTimeMessage. userWarning comes after the
 * defaulted parameters, so callers need named arguments to keep those defaults.
 */
data class TmgUserWarningMessage(
    @b_2("application")
    override val application: String = "unknown",

    @b_2("type")
    override val type: MessageType = MessageType.UNKNOWN,

    @b_2("incompatibleAction")
    override val incompatibleAction: UnsupportedFeatureAction = UnsupportedFeatureAction.IGNORE,

    @b_2("newWarning")
    val userWarning: TmgUserWarning
): TmgRealtimeMessage
