/*
 * Wraps a keyed map of gift options and derives its key set, emptiness flag and value list once at
 * construction.
 */
package io.wondrous.sns.data.model.gifts

data class GiftOptions(val options: Map<String, GiftOption> = emptyMap()) {
    val optionKeys: Set<String>
    val hasOptions: Boolean
    val optionList: List<GiftOption>

    init {
        optionKeys = options.keys
        hasOptions = options.size > 0
        optionList = options.values.toList()
    }
}
