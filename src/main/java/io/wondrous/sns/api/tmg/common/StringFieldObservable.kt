/*
 * Property delegate that writes each assigned string into the patch JSON under fieldName, or under
 * the property name when fieldName is null.
 */
package io.wondrous.sns.api.tmg.common

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

internal class StringFieldObservable(private val thisRef: Any?, private val patch: JsonPatch, private val fieldName: String?, defaultValue: String?) :
    ObservableProperty<String?>(defaultValue) {
    override fun afterChange(property: KProperty<*>, oldValue: String?, newValue: String?) {
        // Assigning null stores a JSON null, so the key stays in the patch.
        patch.json.addProperty(fieldName ?: property.name, newValue)
    }
}
