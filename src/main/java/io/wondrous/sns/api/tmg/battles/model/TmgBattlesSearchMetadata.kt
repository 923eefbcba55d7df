package io.wondrous.sns.api.tmg.battles.model

import ge.b_2

/**
 * The serialized key "more" maps to hasMore. cursor defaults to "0".
 */
data class TmgBattlesSearchMetadata (
    @b_2("cursor") val cursor: String = "0",
    @b_2("nextCursor") val nextCursor: String? = null,
    @b_2("more") val hasMore: Boolean = false
)
