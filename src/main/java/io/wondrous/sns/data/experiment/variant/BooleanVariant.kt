/*
 * Two-state variant whose private value is true for ON and false for OFF.
 */
package io.wondrous.sns.data.experiment.variant

enum class BooleanVariant(private val value: Boolean) : Variant<Boolean> {
    ON(true),
    OFF(false);

    companion object
}
