package com.meetme.gson.adapters.kotlin

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import kotlin.reflect.KClass
import kotlin.reflect.KFunction
import kotlin.reflect.KParameter
import kotlin.reflect.jvm.javaType

/**
 * Binds a JSON object's members to the parameters of a Kotlin class's primary constructor: a
 * parameter is read under the [SerializedName] of its property's field, else under its own name.
 * A missing (or null) member leaves an optional parameter to its default and a nullable one null;
 * a missing required one fails the binding, with a [JsonParseException] when [strict].
 */
class DeserializationBinder(
    private val strict: Boolean,
    gson: Gson,
    private val type: TypeToken<*>,
    kotlinType: KClass<*>,
    constructor: KFunction<*>
) {

    private class Binding(val parameter: KParameter, val jsonName: String, val adapter: TypeAdapter<*>)

    private val bindings: List<Binding> = constructor.parameters.map { parameter ->
        val field = kotlinType.java.declaredFields.firstOrNull { it.name == parameter.name }
        val jsonName = field?.getAnnotation(SerializedName::class.java)?.value ?: parameter.name.orEmpty()
        Binding(parameter, jsonName, gson.getAdapter(TypeToken.get(parameter.type.javaType)))
    }

    /**
     * The constructor's arguments read from [json], or null when a required one is missing and the
     * binder is not strict.
     */
    fun bind(json: JsonObject): Map<KParameter, Any?>? {
        val arguments = HashMap<KParameter, Any?>()
        for (binding in bindings) {
            val value = json.get(binding.jsonName)?.let { binding.adapter.fromJsonTree(it) }
            when {
                value != null -> arguments[binding.parameter] = value
                binding.parameter.isOptional -> Unit
                binding.parameter.type.isMarkedNullable -> arguments[binding.parameter] = null
                strict -> throw JsonParseException("${type.rawType.name}: missing required '${binding.jsonName}'")
                else -> return null
            }
        }
        return arguments
    }
}
