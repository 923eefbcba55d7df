package io.wondrous.sns.api.tmg.profile.model

import ge.b_2

/**
 * Absent flags read as false: not following and not blocked.
 */
internal data class TmgRelations (
    @b_2("following") val following: Boolean = false,
    @b_2("blocked") val blocked: Boolean = false
)
