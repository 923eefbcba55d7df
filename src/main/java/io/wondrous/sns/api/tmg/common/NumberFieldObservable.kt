/*
 * Property delegate that writes each assigned number into the patch JSON under fieldName, or under
 * the property name when fieldName is null.
 */
package io.wondrous.sns.api.tmg.common

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

internal class NumberFieldObservable<T : Number>(private val thisRef: Any?, private val patch: JsonPatch, private val fieldName: String?, defaultValue: T?) :
    ObservableProperty<T?>(defaultValue) {
    override fun afterChange(property: KProperty<*>, oldValue: T?, newValue: T?) {
        // Assigning null stores a JSON null, so the key stays in the patch.
        patch.json.addProperty(fieldName ?: property.name, newValue)
    }
}
