/*
 * Wraps one string list; EMPTY is a zero-length variant array.
 */
package io.wondrous.sns.data.experiment.variant

class StringListVariant(val value: List<String>) : Variant<List<String>> {

    companion object {
        val EMPTY: Array<StringListVariant> = emptyArray()
    }
}
