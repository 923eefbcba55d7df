/*
 * Gson-mapped feature status response combining optional game and participant models with an
 * action string and a queue count.
 */
package io.wondrous.sns.api.tmg.nextguest.response

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.nextguest.model.TmgNextGuestContestantData
import io.wondrous.sns.api.tmg.nextguest.model.TmgNextGuestGameData

data class TmgNextGuestFeatureStatusResponse(
        @SerializedName("gamePreferences") val gamePreference: TmgNextGuestGameData?,
        @SerializedName("participantInfo") val participantInfo: TmgNextGuestContestantData?,
        @SerializedName("incompatibleAction") val incompatibleAction: String,
        @SerializedName("queueCount") val queueCount: Int
)
