package com.meetme.util.kt

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * Only allows setting the property once, from null to a non-null value.
 */
class OnceProperty(val initialValue: Any?) : ObservableProperty<Any?>(initialValue) {
    /**
     * A non-null value can never change: null then "a" is accepted, "a" then "b" is ignored.
     */
    override fun beforeChange(property: KProperty<*>, oldValue: Any?, newValue: Any?): Boolean {
        return null == oldValue && null != newValue
    }
}
