package com.meetme.util.kt

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * A [Number] delegate that only increases for the life of the owning object.
 */
class NullableIncrementalProperty(val initialValue: Number?) : ObservableProperty<Number?>(initialValue) {

    /**
     * null then 3 is accepted, 3 then 3 or 2 is rejected, and 3 then null is rejected. Both values
     * must share a runtime Number type.
     */
    override fun beforeChange(property: KProperty<*>, oldValue: Number?, newValue: Number?): Boolean {
        // vetoes null values and any value that is not greater than the current one
        return newValue != null && (oldValue == null || (newValue as Comparable<Number>) > oldValue)
    }
}
