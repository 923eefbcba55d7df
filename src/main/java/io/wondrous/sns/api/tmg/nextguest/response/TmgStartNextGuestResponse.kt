/*
 * Gson-mapped response whose only field is a game ID string.
 */
package io.wondrous.sns.api.tmg.nextguest.response

import com.google.gson.annotations.SerializedName

data class TmgStartNextGuestResponse(
        @SerializedName("gameId") val gameId: String
)
