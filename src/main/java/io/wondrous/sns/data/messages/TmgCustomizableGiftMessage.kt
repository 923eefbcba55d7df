package io.wondrous.sns.data.messages

import ge.b_2

/**
 * senderUserId is annotated "senderUser", unlike the matching names elsewhere; createdAt stays an
 * unparsed String.
 */
data class TmgCustomizableGiftMessage(
        @b_2("senderUser") val senderUserId: String,
        @b_2("giftId") val giftId: String,
        @b_2("recipientUser") val recipientUser: String,
        @b_2("giftType") val giftType: String,
        @b_2("participantId") val participantId: String,
        @b_2("metadata") val metadata: TmgCustomizableMetadata,
        @b_2("createdAt") val createdAt: String
)
