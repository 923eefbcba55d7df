package io.wondrous.sns.api.tmg.search.model

import ge.b_2
import io.wondrous.sns.api.tmg.profile.model.TmgProfilePhoto

/**
 * Both name and profilePic are nullable, so readers must handle either being absent.
 */
data class TmgLiveSearchUser(
    @field:b_2("name")
    val name: String?,
    @field:b_2("profilePic")
    val profilePic: TmgProfilePhoto?
)
