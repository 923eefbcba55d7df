/*
 * Maps owners to their lazy holders; weak keys let collected owners drop out.
 */
package com.meetme.util.android

import java.util.WeakHashMap

internal object LazyRegistry {
    @JvmField
    val lazyByOwner = WeakHashMap<Any, MutableCollection<Lazy<*>>>()
}
