/*
 * Gson request body that likes a top-picks target through a chosen answer id.
 */
package io.wondrous.sns.api.tmg.toppicks.request

import com.google.gson.annotations.SerializedName

/**
 * comment and source default to null. source is sent under the "clientSourceLocation" key.
 */
data class TmgTopPicksLikePost(
    @SerializedName("answerId") val answerId: String,
    @SerializedName("targetId") val targetId: String,
    @SerializedName("comment") val comment: String? = null,
    @SerializedName("clientSourceLocation") val source: String? = null
)
