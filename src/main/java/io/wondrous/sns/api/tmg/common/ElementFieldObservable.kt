/*
 * Property delegate for any value. Each assignment runs the converter and stores the result under
 * the fixed fieldName, with no fallback to the property name.
 */
package io.wondrous.sns.api.tmg.common

import com.google.gson.JsonElement
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

internal class ElementFieldObservable(
    val thisRef: Any?,
    val patch: JsonPatch,
    val fieldName: String,
    val converter: (Any?) -> JsonElement?, initialValue: Any?
) : ObservableProperty<Any?>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: Any?, newValue: Any?) {
        // A converter that returns null still leaves the key in place, holding a JSON null.
        patch.json.add(fieldName, converter(newValue))
    }
}
