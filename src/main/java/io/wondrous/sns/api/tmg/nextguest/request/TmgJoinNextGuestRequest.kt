/*
 * Gson-mapped request body pairing a game ID with a stream client ID.
 */
package io.wondrous.sns.api.tmg.nextguest.request

import com.google.gson.annotations.SerializedName

data class TmgJoinNextGuestRequest(
        @SerializedName("gameId") val gameId: String,
        @SerializedName("streamClientId") val streamClientId: String
)
