/*
 * Property delegate that writes each assigned Boolean into the patch JSON under fieldName, or
 * under the Kotlin property name when fieldName is null.
 */
package io.wondrous.sns.api.tmg.common

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

internal class BooleanFieldObservable(private val thisRef: Any?, private val patch: JsonPatch, private val fieldName: String?, defaultValue: Boolean?) :
    ObservableProperty<Boolean?>(defaultValue) {
    override fun afterChange(property: KProperty<*>, oldValue: Boolean?, newValue: Boolean?) {
        // Assigning null stores a JSON null, so the key stays in the patch.
        patch.json.addProperty(fieldName ?: property.name, newValue)
    }
}
