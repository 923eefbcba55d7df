/*
 * Holds the name and profile photo of the user in one search result item, and either may be null.
 */
package io.wondrous.sns.api.tmg.search.model

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.profile.model.TmgProfilePhoto

data class TmgLiveSearchUser(
    @field:SerializedName("name")
    val name: String?,
    @field:SerializedName("profilePic")
    val profilePic: TmgProfilePhoto?
)
