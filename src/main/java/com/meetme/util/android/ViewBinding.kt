package com.meetme.util.android

import android.view.View
import kotlin.reflect.KProperty

/**
 * Finds a view by ID from any compatible target that has inner views.
 * @param viewId Int
 * @constructor
 */
internal class ViewBinding<T : View>(private val viewId: Int) : LazyReadOnlyProperty<T>() {

    /**
     * @param thisRef Any
     * @param property KProperty<*>
     */
    override fun resolveValue(thisRef: Any, property: KProperty<*>): T {
        // Throws rather than returning null, so a missing ID fails on first access and names both
        // the ID and the property.
        @Suppress("UNCHECKED_CAST")
        return findView(viewId, thisRef) as? T
                ?: throw IllegalStateException("View was not found: {id = $viewId, property = ${property.name}}.")
    }
}
