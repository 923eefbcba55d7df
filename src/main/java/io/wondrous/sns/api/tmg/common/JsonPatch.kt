package io.wondrous.sns.api.tmg.common

import com.google.gson.JsonArray
import fe.r
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

abstract class JsonPatch(val json: r = r()) {

    /**
     * Starts as null and writes only on assignment; null passes through, otherwise values are
     * added in list order.
     */
    fun stringArrayField(field: String) = object :
        ObservableProperty<List<String>?>(initialValue = null) {
        override fun afterChange(property: KProperty<*>, oldValue: List<String>?, newValue: List<String>?) {
            json.q(newValue?.let { value ->
                JsonArray().also {
                    value.forEach(it::r)
                }
            }, field)
        }
    }

    companion object
}
