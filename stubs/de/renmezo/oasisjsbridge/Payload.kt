// Stand-in for the JS bridge library's payload readers (the maker's own library, not fetched):
// read-only views of JSON that JS handed over. A path step is a key (String) or an index (Int).
package de.renmezo.oasisjsbridge

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

class PayloadObject(private val json: JSONObject) {

    private fun at(path: Array<out Any>): Any? {
        var node: Any? = json
        for (step in path) {
            node = when {
                node is JSONObject && step is String -> node.opt(step)
                node is JSONArray && step is Int -> node.opt(step)
                else -> null
            }
            if (node == null || node == JSONObject.NULL) return null
        }
        return node
    }

    fun getString(vararg path: Any): String? = at(path)?.let { if (it is JSONObject || it is JSONArray) it.toString() else it.toString() }

    fun getInt(vararg path: Any): Int? = (at(path) as? Number)?.toInt()

    fun getDouble(vararg path: Any): Double? = (at(path) as? Number)?.toDouble()

    fun getBoolean(vararg path: Any): Boolean? = at(path) as? Boolean

    fun getObject(vararg path: Any): PayloadObject? = (at(path) as? JSONObject)?.let { PayloadObject(it) }

    fun getArray(vararg path: Any): PayloadArray? = (at(path) as? JSONArray)?.let { PayloadArray(it) }

    @Suppress("UNCHECKED_CAST")
    fun toMap(): Map<String, Any> = plain(json) as Map<String, Any>

    fun toJsonString(): String = json.toString()

    override fun toString(): String = toJsonString()

    companion object {
        fun fromJsonString(jsonString: String): PayloadObject? =
            (runCatching { JSONTokener(jsonString).nextValue() }.getOrNull() as? JSONObject)?.let { PayloadObject(it) }

        fun fromMap(map: Map<String, Any?>): PayloadObject = PayloadObject(JSONObject(JsonObjectWrapper(map).jsonString))

        internal fun plain(value: Any?): Any? = when (value) {
            is JSONObject -> value.keys().asSequence().associateWith { plain(value.get(it)) }.filterValues { it != null }
            is JSONArray -> (0 until value.length()).map { plain(value.get(it)) }
            JSONObject.NULL -> null
            else -> value
        }
    }
}

class PayloadArray(private val json: JSONArray) {

    val count: Int get() = json.length()

    fun getObject(index: Int): PayloadObject? = json.optJSONObject(index)?.let { PayloadObject(it) }

    fun getString(index: Int): String? = json.opt(index)?.takeUnless { it == JSONObject.NULL }?.toString()

    fun toJsonString(): String = json.toString()
}

fun JsonObjectWrapper.toPayloadObject(): PayloadObject? = PayloadObject.fromJsonString(jsonString)

fun JsonObjectWrapper.toPayloadArray(): PayloadArray? =
    (runCatching { JSONTokener(jsonString).nextValue() }.getOrNull() as? JSONArray)?.let { PayloadArray(it) }
