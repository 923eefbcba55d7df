// Stand-in for the JS bridge library's JsonObjectWrapper (the maker's own library, not fetched):
// a JSON text that crosses between Kotlin and the JS engine (JSON.parse on the way in,
// JSON.stringify on the way out). Maps and lists become JSON objects and arrays; a
// JsonObjectWrapper nested in them stands as its JSON (not as a string); Undefined leaves a key out.
package de.renmezo.oasisjsbridge

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

class JsonObjectWrapper(val jsonString: String) {

    constructor() : this("{}")

    constructor(map: Map<String, Any?>) : this(toJson(map).toString())

    constructor(list: List<Any?>) : this(toJson(list).toString())

    constructor(vararg pairs: Pair<String, Any?>) : this(pairs.toMap())

    /** The value as JavaScript source (JSON is valid JS; Undefined is `undefined`). */
    fun toJsString(): String = jsonString

    override fun toString(): String = jsonString

    override fun equals(other: Any?): Boolean = other is JsonObjectWrapper && other.jsonString == jsonString

    override fun hashCode(): Int = jsonString.hashCode()

    companion object {
        @JvmField
        val Undefined = JsonObjectWrapper("undefined")

        private fun toJson(value: Any?): Any? = when (value) {
            null -> JSONObject.NULL
            is JsonObjectWrapper -> if (value === Undefined) null else JSONTokener(value.jsonString).nextValue()
            is Map<*, *> -> JSONObject().also { o ->
                value.forEach { (k, v) -> toJson(v)?.let { o.put(k.toString(), it) } }
            }
            is Collection<*> -> JSONArray().also { a -> value.forEach { a.put(toJson(it) ?: JSONObject.NULL) } }
            is Array<*> -> JSONArray().also { a -> value.forEach { a.put(toJson(it) ?: JSONObject.NULL) } }
            is Enum<*> -> value.name
            else -> value
        }
    }
}
