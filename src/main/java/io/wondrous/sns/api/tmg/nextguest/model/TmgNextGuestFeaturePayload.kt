/*
 * Bundles game preferences, optional participant details, an action string and the queue count for
 * the next-guest feature; participantInfo is null when the JSON omits it or sends null.
 */
package io.wondrous.sns.api.tmg.nextguest.model

import com.google.gson.annotations.SerializedName

data class TmgNextGuestFeaturePayload(
    @SerializedName("gamePreferences") val gamePreference: TmgNextGuestGameData,
    @SerializedName("participantInfo") val participantInfo: TmgNextGuestContestantData?,
    @SerializedName("incompatibleAction") val incompatibleAction: String,
    @SerializedName("queueCount") val queueCount: Int
)
