package io.wondrous.sns.api.tmg.challenges.catalog

import ge.b_2

/**
 * rewardImagePath maps the JSON key imageUrl; prizeName stays mutable, unlike the rest.
 */
data class TmgChallengeDetails(
        @b_2("imageUrl") val rewardImagePath: String?,
        @b_2("group") val group: String?,
        @b_2("completionAmount") val completionAmount: Int,
        @b_2("prizeName") var prizeName: String? = null,
)
