/*
 * Carries one unseen contest result to the dialog; it is Serializable so that it can travel in a
 * Bundle.
 */
package io.wondrous.sns.broadcast.contest.results

import java.io.Serializable

internal data class ContestResultsArgs(
    val contestId: String,
    val position: Int,
    val diamondAmountReward: Int,
    val banner: String? = null,
    val siteUrl: String,
    val isModalDisplayEnabled: Boolean
) : Serializable
