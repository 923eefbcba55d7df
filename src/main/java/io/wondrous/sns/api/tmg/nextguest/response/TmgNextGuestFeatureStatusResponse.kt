package io.wondrous.sns.api.tmg.nextguest.response

import json.JsonKey
import io.wondrous.sns.api.tmg.nextguest.model.TmgNextGuestContestantData
import io.wondrous.sns.api.tmg.nextguest.model.TmgNextGuestGameData

/**
 * The JSON key "gamePreferences" is plural while the property is singular. Both nested objects may
 * be null, but incompatibleAction and queueCount may not.
 */
data class TmgNextGuestFeatureStatusResponse(
        @JsonKey("gamePreferences") val gamePreference: TmgNextGuestGameData?,
        @JsonKey("participantInfo") val participantInfo: TmgNextGuestContestantData?,
        @JsonKey("incompatibleAction") val incompatibleAction: String,
        @JsonKey("queueCount") val queueCount: Int
)
