package io.wondrous.sns.data.rx

import io.reactivex.functions.Function
import org.funktionale.option.Option

/**
 * Combines the latest source value with the latest patches: each defined [Patch] is applied,
 * in order, to the first item.
 */
class PatchFunctionCombiner<T> : Function<Array<Any>, T?> {

    /**
     * An empty Option means that patch source has not emitted yet, so it is skipped.
     */
    @Suppress("UNCHECKED_CAST")
    override fun apply(items: Array<Any>): T? {
        // A lone item has no patches to apply.
        return if (items.size > 1) {
            // The first item is the source value, the rest are optional patches.
            var r: T? = items[0] as T
            (1 until items.size).forEach { i ->
                val option = items[i] as Option<Patch<T>>
                if (option.isDefined()) {
                    r = option.get().apply(r!!)
                }
            }
            r
        } else {
            items[0] as T
        }
    }

}
