/*
 * Gson payload carrying one required game ID, keyed "gameId".
 */
package io.wondrous.sns.api.tmg.nextdate.request

import com.google.gson.annotations.SerializedName

data class TmgLeaveNextDateRequest (
    @SerializedName("gameId") private val gameId: String
)
