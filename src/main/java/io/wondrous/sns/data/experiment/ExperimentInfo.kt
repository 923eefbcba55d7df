/*
 * A value holder pairing an experiment name with its numeric phase id and variant id.
 */
package io.wondrous.sns.data.experiment

data class ExperimentInfo(
    val name: String,
    val phaseId: Int,
    val variantId: Int
)
