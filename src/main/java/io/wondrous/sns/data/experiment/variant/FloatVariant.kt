/*
 * Wraps one Float value; EMPTY is a shared zero-length array.
 */
package io.wondrous.sns.data.experiment.variant

class FloatVariant(val value: Float) : Variant<Float> {

    companion object {
        val EMPTY: Array<FloatVariant> = emptyArray()
    }
}
