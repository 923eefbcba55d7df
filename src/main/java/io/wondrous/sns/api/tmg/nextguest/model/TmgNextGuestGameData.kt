/*
 * Carries a game id and allowRepeats, which arrives as a string rather than a boolean.
 */
package io.wondrous.sns.api.tmg.nextguest.model

import com.google.gson.annotations.SerializedName

data class TmgNextGuestGameData(
    @SerializedName("gameId") val gameId: String,
    @SerializedName("allowRepeats") val allowRepeats: String
)
