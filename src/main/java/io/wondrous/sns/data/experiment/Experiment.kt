/*
 * The common base holding an experiment's config name, its lazy default variant and its variant
 * array.
 */
package io.wondrous.sns.data.experiment

import io.wondrous.sns.data.experiment.variant.Variant

abstract class Experiment<T : Variant<*>> constructor(
    val name: String,
    val defaultVariant: () -> T,
    val variants: Array<T>
)
