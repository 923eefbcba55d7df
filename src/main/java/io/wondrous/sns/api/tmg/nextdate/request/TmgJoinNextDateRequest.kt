/*
 * Gson payload of required game and stream client IDs; blindModeActivated is nullable, so it can
 * be left unset instead of false.
 */
package io.wondrous.sns.api.tmg.nextdate.request

import com.google.gson.annotations.SerializedName

data class TmgJoinNextDateRequest(
    @SerializedName("gameId") private val gameId: String,
    @SerializedName("streamClientId") private val streamClientId: String,
    @SerializedName("blindModeActivated") private val blindModeActivated: Boolean?,
)
