/*
 * Gson request body: a single JSON items array of strings.
 */
package io.wondrous.sns.api.tmg.sharedchat.request

import com.google.gson.annotations.SerializedName

data class TmgHideConversationsRequest(
        @SerializedName("items") val items: List<String>
)
