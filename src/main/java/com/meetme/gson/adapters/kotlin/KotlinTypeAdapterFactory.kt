/*
 * Supplies Gson adapters for Kotlin classes built through a primary constructor. Interfaces,
 * enums, classes without Kotlin metadata and classes in platform or language packages get no
 * adapter. For other classes, a binder from the constructor and Gson's next adapter are wrapped
 * together in a null-safe adapter.
 */
package com.meetme.gson.adapters.kotlin

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken

import kotlin.Metadata
import kotlin.reflect.full.primaryConstructor

@JvmField
val marker = Any()

@Suppress("UNCHECKED_CAST")
class KotlinTypeAdapterFactory @JvmOverloads constructor(private val strict: Boolean = false) : TypeAdapterFactory {

    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        val rawType = type.rawType

        if (rawType.isInterface || rawType.isEnum) return null;
        if (!rawType.isAnnotationPresent(Metadata::class.java)) return null;

        // Classes under these package prefixes are left to Gson's other adapters, even when they
        // carry Kotlin metadata.
        if (rawType.name.run { startsWith("android.") || startsWith("androidx.") || startsWith("java.") || startsWith("javax.") || startsWith("kotlin.") || startsWith("scala.") }) return null;

        val kotlinType = rawType.kotlin

        val primaryConstructor = kotlinType.primaryConstructor
        if (primaryConstructor != null) {
            val data = DeserializationBinder(strict, gson, type, kotlinType, primaryConstructor)
            // Skips this factory, so the delegate is the adapter Gson would pick without it.
            val delegate = gson.getDelegateAdapter(this, type)
            return KotlinTypeAdapter(primaryConstructor, data, delegate).nullSafe()
        }

        return null
    }
}
