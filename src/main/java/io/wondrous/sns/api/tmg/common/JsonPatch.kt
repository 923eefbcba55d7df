/*
 * Base class for partial-update bodies. Subclasses declare nullable properties delegated to these
 * factories, and every assignment writes into the shared json object, so keys appear only for
 * properties that were assigned. A prefilled JsonObject can be passed in as the starting content.
 */
package io.wondrous.sns.api.tmg.common

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlin.properties.ObservableProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class JsonPatch(val json: JsonObject = JsonObject()) {

    /**
     * Writes the value under field (by default the property's name) on each assignment; an
     * unassigned property leaves the patch without that key.
     */
    fun stringField(field: String? = null): ReadWriteProperty<Any?, String?> = StringFieldObservable(this, this, field, null)

    fun <T : Number> numberField(field: String? = null): ReadWriteProperty<Any?, T?> = NumberFieldObservable<T>(this, this, field, null)

    fun booleanField(field: String? = null): ReadWriteProperty<Any?, Boolean?> = BooleanFieldObservable(this, this, field, null)


    /**
     * Unlike the other factories, this one requires the key. Assigning ["a", "b"] writes the JSON
     * array ["a","b"], and assigning null writes a JSON null.
     */
    fun stringArrayField(field: String) = object :
        ObservableProperty<List<String>?>(initialValue = null) {
        override fun afterChange(property: KProperty<*>, oldValue: List<String>?, newValue: List<String>?) {
            json.add(field, newValue?.let { value ->
                JsonArray().also {
                    value.forEach(it::add)
                }
            })
        }
    }

    companion object
}
