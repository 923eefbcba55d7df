/*
 * Carries one flag: whether the promotional dialog is enabled.
 */
package io.wondrous.sns.data.config

data class DateNightPromotionDialog(
    val enabled: Boolean
)
