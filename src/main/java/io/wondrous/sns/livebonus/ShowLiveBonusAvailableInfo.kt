/*
 * Carries the popup's required watch time, credit count and first-time flag.
 */
package io.wondrous.sns.livebonus

data class ShowLiveBonusAvailableInfo(
    val requiredDurationMs: Long,
    val credits: Int,
    val showFirstTime: Boolean
)
