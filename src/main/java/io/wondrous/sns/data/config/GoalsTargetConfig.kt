/*
 * Being a plain class, not a data class, it compares by identity.
 */
package io.wondrous.sns.data.config

class GoalsTargetConfig(
    val initialStepAmount: Int = 0,
    val increaseStepAmountAt: List<String> = listOf(),
    val increaseStepMultiplier: Int = 0,
    val max: Int = 0,
)
