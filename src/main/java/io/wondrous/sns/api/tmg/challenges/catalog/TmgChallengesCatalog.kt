package io.wondrous.sns.api.tmg.challenges.catalog

import ge.b_2

/**
 * nextCursor feeds the cursor query of getChallengesCatalog for the following page.
 */
data class TmgChallengesCatalog(
    @b_2("total") val total: Int,
    @b_2("items") val items: List<TmgChallenge>,
    @b_2("nextCursor") val nextCursor: String?
)
