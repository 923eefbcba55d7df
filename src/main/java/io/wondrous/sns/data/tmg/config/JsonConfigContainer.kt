package io.wondrous.sns.data.tmg.config

import androidx.annotation.RestrictTo
import androidx.annotation.RestrictTo.Scope.LIBRARY
import androidx.annotation.VisibleForTesting

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

import io.wondrous.sns.data.config.ConfigContainer

/**
 * Container that knows how to contain a json structure with a defined scope.
 */
@RestrictTo(LIBRARY)
class JsonConfigContainer constructor(
    @VisibleForTesting val root: JsonElement,
    @VisibleForTesting val path: String = "$"
) : ConfigContainer {

    var callbacks: ConfigContainer.Callbacks? = null

    /**
     * A name equal to this container's own path returns this container. A JsonNull child gives a
     * container rooted at JsonNull.INSTANCE, so lookups below it resolve to JsonNull.INSTANCE instead of throwing.
     */
    override fun getContainer(name: String) =
        if (name == path) {
            this
        } else {
            val element = getElement(name)
            when (element) {
                is JsonObject -> JsonConfigContainer(element.asJsonObject, buildPath(name))
                is JsonNull -> JsonConfigContainer(JsonNull.INSTANCE, buildPath(name))
                else -> throw UnsupportedOperationException("Cannot convert $name to a container: $element")
            }
        }

    /**
     * In an JsonArray, items that are not objects are dropped before indexing, so "[i]" counts only the kept
     * items. Items [object, JsonPrimitive, object] give paths "<name>[0]" and "<name>[1]".
     */
    override fun getChildContainers(name: String): List<JsonConfigContainer> {
        val element: JsonElement = getElement(name)
        return when (element) {
            is JsonObject -> listOf(JsonConfigContainer(element.asJsonObject, buildPath(name)))
            is JsonNull -> emptyList()
            is JsonArray -> element.deepCopy()
                .filterIsInstance<JsonObject>()
                .mapIndexed { i, o -> JsonConfigContainer(o.asJsonObject, "${buildPath(name)}[$i]") }
            else -> throw UnsupportedOperationException("Cannot convert $name to a container list: $element")
        }
    }

    override fun getStringList(name: String, defValue: List<String>): List<String> {
        val element: JsonElement = getElement(name)
        return when (element) {
            is JsonPrimitive -> {
                // A single JsonPrimitive value is wrapped as a one-item list and reported as a conversion.
                val result = listOf(element.asString)
                reportConversion(name, result, element, "Converting to string list")
                result
            }
            is JsonArray -> {
                val result = element.deepCopy().mapTo(ArrayList()) { item ->
                    item.asString
                }
                callbacks?.onSerializableSet(result, name)
                result
            }
            is JsonNull -> {
                callbacks?.onObjectSet(defValue, name)
                defValue
            }
            else -> {
                reportConversion(name, defValue, element, "Unexpected for string list")
                defValue
            }
        }
    }

    override fun getBoolean(name: String, bool: Boolean): Boolean {
        val element: JsonElement = getElement(name)
        return when (element) {
            is JsonPrimitive -> {
                // Only a Boolean underlying value counts as a plain set. Any other value still
                // goes through asBoolean and is reported as a conversion.
                if (element.isBoolean) {
                    val result = element.asBoolean
                    callbacks?.onSerializableSet(result, name)
                    result
                } else {
                    val result = element.asBoolean
                    reportConversion(name, result, element, "Converting to boolean")
                    result
                }
            }
            is JsonNull -> {
                callbacks?.onObjectSet(bool, name)
                bool
            }
            else -> {
                reportConversion(name, bool, element, "Unexpected for boolean")
                bool
            }
        }
    }

    override fun getInt(name: String, integer: Int): Int {
        val element: JsonElement = getElement(name)
        return when (element) {
            is JsonPrimitive -> {
                if (element.isNumber) {
                    val result = element.asInt
                    callbacks?.onSerializableSet(result, name)
                    result
                } else {
                    // A JsonPrimitive that is not a Number falls back to the default when parsing throws
                    // NumberFormatException.
                    try {
                        val result = element.asInt
                        reportConversion(name, result, element, "Converting to integer")
                        result
                    } catch (nfe: NumberFormatException) {
                        reportConversion(name, integer, element, "Unable to convert to integer")
                        integer
                    }
                }
            }
            is JsonNull -> {
                callbacks?.onObjectSet(integer, name)
                integer
            }
            else -> {
                reportConversion(name, integer, element, "Unexpected for integer")
                integer
            }
        }
    }

    override fun getLong(name: String, default: Long): Long {
        val element: JsonElement = getElement(name)
        return if (element is JsonPrimitive && element.isNumber) {
            element.asLong.also { callbacks?.onSerializableSet(it, name) }
        } else {
            // Anything else is read as an int is: converted and reported, or the default
            getInt(name, default.toInt()).toLong()
        }
    }

    override fun getFloat(name: String, float: Float): Float {
        val element: JsonElement = getElement(name)
        return when (element) {
            is JsonPrimitive -> {
                if (element.isNumber) {
                    val result = element.asNumber.toFloat()
                    callbacks?.onSerializableSet(result, name)
                    result
                } else {
                    // Not a number: try to parse its string form
                    try {
                        val result =
                            if (element.isNumber) element.asNumber.toFloat() else element.asString
                                .toFloat()
                        reportConversion(name, result, element, "Converting to float")
                        result
                    } catch (nfe: NumberFormatException) {
                        reportConversion(name, float, element, "Unable to convert to float")
                        float
                    }
                }
            }
            is JsonNull -> {
                callbacks?.onObjectSet(float, name)
                float
            }
            else -> {
                reportConversion(name, float, element, "Unexpected for float")
                float
            }
        }
    }

    override fun getString(name: String, string: String?): String? {
        val element: JsonElement = getElement(name)
        return when (element) {
            is JsonPrimitive -> {
                if (element.isString) {
                    val result = element.asString
                    callbacks?.onSerializableSet(result, name)
                    result
                } else {
                    val result = element.asString
                    reportConversion(name, result, element, "Converting to string")
                    result
                }
            }
            is JsonNull -> {
                callbacks?.onObjectSet(string, name)
                string
            }
            else -> {
                reportConversion(name, string, element, "Unexpected for string")
                string
            }
        }
    }

    /**
     * Absolute and relative names give the same path. With path "$.a", both "b" and "$.a.b" give
     * "$.a.b".
     */
    @VisibleForTesting fun buildPath(name: String) = "$path.${name.removePrefix("$path.")}"

    @VisibleForTesting fun getElement(name: String): JsonElement {
        // Names starting with "$" are absolute and must be this path or lie under it. With path
        // "$.a", "$.b.c" throws. Relative names skip this check.
        if (name.startsWith("$")) {
            if (name == path) {
                return root
            }
            if (!name.startsWith("$path.")) {
                throw IllegalAccessException("The path you're trying to access `$name` is outside the scope of this container: `$path`")
            }
        }
        val childPath = name.removePrefix("$path.")
        // limit=2 splits only at the first dot, so the child resolves the rest itself. "x.y.z"
        // becomes ["x", "y.z"].
        val pieces = childPath.split(".", limit=2)
        return when {
            // Under a JsonNull root, every name at any depth resolves to JsonNull.INSTANCE, and the getters return
            // their defaults.
            root is JsonNull -> JsonNull.INSTANCE
            pieces.size == 2 -> {
                val keyOrArrayName = pieces[0]
                val restOfThePath = pieces[1]
                if (keyOrArrayName.contains("[")) {
                    // key contains an index of an array
                    // keyOrArrayName = "[0]" or "FOO[0]" for key FOO
                    val arrayPieces = keyOrArrayName.split("[", "]")
                    // "FOO[2]" splits into ["FOO", "2", ""]. The index counts only object items, as
                    // getChildContainers keeps. An index out of range throws
                    // IndexOutOfBoundsException.
                    val elements = getChildContainers(arrayPieces[0])
                    val pathContainer = elements[arrayPieces[1].toInt()]
                    pathContainer.getElement(restOfThePath)
                } else {
                    // keyOrArrayName is the key we need to resolve
                    return getContainer(keyOrArrayName).getElement(restOfThePath)
                }
            }
            // A missing key resolves to JsonNull.INSTANCE, so the getters return their defaults instead of
            // failing.
            root is JsonObject -> root.asJsonObject.get(pieces[0]) ?: JsonNull.INSTANCE
            root is JsonArray -> root.deepCopy()
            else -> JsonNull.INSTANCE
        }
    }

    override fun equals(other: Any?) =
        if (other is JsonConfigContainer) {
            path == other.path && root == other.root
        } else {
            super.equals(other)
        }

    override fun hashCode(): Int {
        // Both fields that equals compares are mixed in, so equal containers hash equally.
        return path.hashCode() xor root.hashCode()
    }

    override fun toString(): String {
        return "JsonConfigContainer(path=$path, root=$root)"
    }

    fun reportConversion(
        field: String,
        resultingValue: Any?,
        originalElement: JsonElement,
        message: String
    ) {
        // With no callbacks set, conversion reports are dropped.
        callbacks?.onValueSet(field, resultingValue, originalElement, message)
    }
}
