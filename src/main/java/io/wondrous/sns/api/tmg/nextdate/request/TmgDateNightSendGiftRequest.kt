/*
 * Gson payload of three non-null strings keyed cardId, recipientEmail and
 * participantUserNetworkId; Gson reads the private fields reflectively, not through getters.
 */
package io.wondrous.sns.api.tmg.nextdate.request

import com.google.gson.annotations.SerializedName

data class TmgDateNightSendGiftRequest(
    @SerializedName("cardId") private val cardId: String,
    @SerializedName("recipientEmail") private val recipientEmail: String,
    @SerializedName("participantUserNetworkId") private val participantUserNetworkId: String
)
