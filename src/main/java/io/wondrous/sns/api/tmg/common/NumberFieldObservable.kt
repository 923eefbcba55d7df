package io.wondrous.sns.api.tmg.common

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * Writes only on assignment; a null assignment is passed through as null.
 */
internal class NumberFieldObservable(private val thisRef: Any?, private val patch: JsonPatch, private val fieldName: String, defaultValue: Number?) :
    ObservableProperty<Number?>(defaultValue) {
    override fun afterChange(property: KProperty<*>, oldValue: Number?, newValue: Number?) {
        patch.json.s(fieldName, newValue)
    }
}
