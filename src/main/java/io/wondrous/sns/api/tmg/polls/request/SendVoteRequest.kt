/*
 * Gson body for casting a poll vote, naming the chosen option by index.
 */
package io.wondrous.sns.api.tmg.polls.request

import com.google.gson.annotations.SerializedName

data class SendVoteRequest(
    @SerializedName("optionIndex")
    val optionIndex: Int,
    @SerializedName("productId")
    val productId: String?
)
