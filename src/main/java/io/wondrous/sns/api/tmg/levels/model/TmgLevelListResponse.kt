/*
 * One role's level definitions: display groups, plus levels that each name a group by groupId.
 */
package io.wondrous.sns.api.tmg.levels.model

import com.google.gson.annotations.SerializedName

data class TmgLevelListResponse(
    @SerializedName("groups") val groups: List<TmgLevelGroupResponse>,
    @SerializedName("levels") val levels: List<TmgLevelResponse>
)
