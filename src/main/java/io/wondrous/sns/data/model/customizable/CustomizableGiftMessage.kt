/*
 * Carries a customizable gift event as a realtime message: sender, recipient, gift, participant,
 * optional custom text inside metadata, and creation time.
 */
package io.wondrous.sns.data.model.customizable

import io.wondrous.sns.data.model.userids.TmgUserId
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.RealtimeMessage
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction
import java.util.Date

data class CustomizableGiftMessage(
    @TmgUserId val senderUserId: String,
    val giftId: String,
    @TmgUserId val recipientUser: String,
    val giftType: String,
    val participantId: String,
    val metadata: CustomizableMetadata,
    val createdAt: Date
) : RealtimeMessage {
    /**
     * This is a getter, not a stored initializer, because kind is declared below and would still
     * be null when the initializer ran.
     */
    override val channelName get() = kind

    override val type = MessageType.CUSTOMIZABLE_GIFT

    override val unsupportedFeatureAction = UnsupportedFeatureAction.IGNORE

    val kind = "gift"
}
