/*
 * Groups a round's remaining time with a blur radius and fade-out duration.
 */
package io.wondrous.sns.data.model.nextdate

data class SnsBlindDateBlurData(
    val roundTimeLeft: Long,
    val blurRadius: Int,
    val blurFadeOutDuration: Int
)
