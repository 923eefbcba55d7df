// Stand-in for the JS bridge library's JsonObjectWrapper (the maker's own library, not fetched):
// a JSON text that crosses between Kotlin and the JS engine (JSON.parse on the way in,
// JSON.stringify on the way out).
package de.renmezo.oasisjsbridge

import org.json.JSONObject

class JsonObjectWrapper(val jsonString: String) {

    constructor() : this("{}")

    constructor(map: Map<String, Any?>) : this(JSONObject(map).toString())

    constructor(vararg pairs: Pair<String, Any?>) : this(pairs.toMap())

    override fun toString(): String = jsonString

    override fun equals(other: Any?): Boolean = other is JsonObjectWrapper && other.jsonString == jsonString

    override fun hashCode(): Int = jsonString.hashCode()
}
