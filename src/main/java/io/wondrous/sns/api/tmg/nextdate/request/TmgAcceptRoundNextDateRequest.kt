/*
 * Gson payload pairing a required broadcast ID with a required game ID.
 */
package io.wondrous.sns.api.tmg.nextdate.request

import com.google.gson.annotations.SerializedName

data class TmgAcceptRoundNextDateRequest(
    @SerializedName("broadcastId") private val broadcastId: String,
    @SerializedName("gameId") private val gameId: String
)
