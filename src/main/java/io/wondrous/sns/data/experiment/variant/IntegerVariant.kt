/*
 * Wraps one Int value; EMPTY is a shared zero-length array.
 */
package io.wondrous.sns.data.experiment.variant

class IntegerVariant(val value: Int) : Variant<Int> {

    companion object {
        val EMPTY: Array<IntegerVariant> = emptyArray()
    }
}
