/*
 * Gson-mapped customizable gift event with sender, recipient, gift details, metadata and a
 * creation time kept as a String.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName

data class TmgCustomizableGiftMessage(
        @SerializedName("senderUser") val senderUserId: String,
        @SerializedName("giftId") val giftId: String,
        @SerializedName("recipientUser") val recipientUser: String,
        @SerializedName("giftType") val giftType: String,
        @SerializedName("participantId") val participantId: String,
        @SerializedName("metadata") val metadata: TmgCustomizableMetadata,
        @SerializedName("createdAt") val createdAt: String
)
