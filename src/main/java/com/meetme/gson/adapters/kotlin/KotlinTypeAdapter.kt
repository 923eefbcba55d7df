package com.meetme.gson.adapters.kotlin

import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import kotlin.reflect.KFunction

/**
 * Reads a Kotlin class through its primary [constructor], so that its default values and
 * null-safety hold; what the [binder] can't bind, and all writing, is left to [delegate].
 */
class KotlinTypeAdapter<T>(
    private val constructor: KFunction<*>,
    private val binder: DeserializationBinder,
    private val delegate: TypeAdapter<T>
) : TypeAdapter<T>() {

    override fun write(out: JsonWriter, value: T) = delegate.write(out, value)

    @Suppress("UNCHECKED_CAST")
    override fun read(reader: JsonReader): T {
        val tree = JsonParser.parseReader(reader)
        val arguments = if (tree.isJsonObject) binder.bind(tree.asJsonObject) else null
        return if (arguments != null) constructor.callBy(arguments) as T else delegate.fromJsonTree(tree)
    }
}
