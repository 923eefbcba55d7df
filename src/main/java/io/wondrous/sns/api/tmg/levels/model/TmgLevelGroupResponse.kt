/*
 * One level group as Gson reads it; levels point at it through their groupId.
 */
package io.wondrous.sns.api.tmg.levels.model

import com.google.gson.annotations.SerializedName

data class TmgLevelGroupResponse(
    @SerializedName("id") val id: String,
    @SerializedName("text") val localizedName: String,
    @SerializedName("color") val hexColor: String,
    @SerializedName("secondaryColor") val secondaryHexColor: String?,
    @SerializedName("decoration") val decoration: String?,
    @SerializedName("isHidden") val isHidden: Boolean = false,
    @SerializedName("displayInChat") val displayInChat: Boolean = false
)
