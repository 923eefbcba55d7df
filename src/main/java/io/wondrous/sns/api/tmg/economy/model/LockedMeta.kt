package io.wondrous.sns.api.tmg.economy.model

import ge.b_2

/**
 * Every field is nullable, so any of them may be absent.
 */
data class LockedMeta(
    @b_2("thumbnail") val thumbnail: String?,
    @b_2("vipTier") val vipTier: Int?,
    @b_2("name") val name: String?
)
