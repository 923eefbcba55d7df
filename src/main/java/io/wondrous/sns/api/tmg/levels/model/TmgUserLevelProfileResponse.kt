/*
 * Body of the user level request, where either role's level may be null, so each is checked on its
 * own.
 */
package io.wondrous.sns.api.tmg.levels.model

import com.google.gson.annotations.SerializedName

data class TmgUserLevelProfileResponse(
    @SerializedName("streamer") val streamer: TmgUserLevelResponse?,
    @SerializedName("viewer") val viewer: TmgUserLevelResponse?
)
