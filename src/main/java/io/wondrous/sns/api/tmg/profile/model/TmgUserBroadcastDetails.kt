package io.wondrous.sns.api.tmg.profile.model

import ge.b_2

/**
 * Only id is required. mostRecentBroadcast has no default and may be null.
 */
internal data class TmgUserBroadcastDetails (
    @b_2("viewers") val viewers: Int = 0,
    @b_2("id") val id: String,
    @b_2("talents") val talents: List<String> = emptyList(),
    @b_2("talentDetails") val talentDetails: List<TmgBadge> = emptyList(),
    @b_2("mostRecentBroadcast") val mostRecentBroadcast: TmgMostRecentBroadcast?
)
