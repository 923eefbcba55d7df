/*
 * Wraps a nullable String under Variant<String>; EMPTY is a zero-length array.
 */
package io.wondrous.sns.data.experiment.variant

class StringVariant(val value: String?) : Variant<String> {

    companion object {
        val EMPTY: Array<StringVariant> = emptyArray()
    }
}
