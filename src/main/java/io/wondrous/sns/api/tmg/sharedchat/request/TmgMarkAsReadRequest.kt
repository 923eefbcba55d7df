/*
 * Gson request body that wraps TmgReadConversation entries in one JSON items array.
 */
package io.wondrous.sns.api.tmg.sharedchat.request

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.sharedchat.model.TmgReadConversation

data class TmgMarkAsReadRequest(
        @SerializedName("items") val items: List<TmgReadConversation>,
)
