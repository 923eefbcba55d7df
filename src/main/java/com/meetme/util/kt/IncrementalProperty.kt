package com.meetme.util.kt

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * A [Number] delegate that only increases for the life of the owning object.
 */
class IncrementalProperty(val initialValue: Number) : ObservableProperty<Number?>(initialValue) {

    /**
     * Both values must be the same runtime Number type for compareTo; an equal value is vetoed (5
     * then 5 keeps 5). Assigning null fails at the cast rather than being vetoed.
     */
    override fun beforeChange(property: KProperty<*>, oldValue: Number?, newValue: Number?): Boolean {
        // vetoes any value that is not greater than the current one
        return (newValue as Comparable<Number?>) > oldValue
    }
}
