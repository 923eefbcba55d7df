/*
 * Holds goals settings defaulting to off and zero, with an all-default diamondsGoalConfig.
 */
package io.wondrous.sns.data.config

data class GoalsConfig(
        val enabled: Boolean = false,
        val canCreate: Boolean = false,
        val onboardingTooltipEnabled: Boolean = false,
        val streamerMenuTooltipEnabled: Boolean = false,
        val autoHideDuration: Int = 0,
        val diamondsGoalConfig: GoalsTargetConfig = GoalsTargetConfig(),
)
