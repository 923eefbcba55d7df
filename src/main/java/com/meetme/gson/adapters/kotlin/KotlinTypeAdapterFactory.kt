package com.meetme.gson.adapters.kotlin

import fe.b0_2
import fe.c0_2
import fe.d0_2
import fe.j_2

import kotlin.Metadata
import kotlin.reflect.full.primaryConstructor

import le.a_2

@JvmField
val marker = Any()

@Suppress("UNCHECKED_CAST")
class KotlinTypeAdapterFactory @JvmOverloads constructor(private val strict: Boolean = false) : d0_2 {

    override fun <T : Any?> a(gson: j_2, type: a_2<T>): c0_2<T>? {
        val rawType = type.rawType

        // Returning null leaves the type to other factories; interfaces and enums get no
        // constructor binding.
        if (rawType.isInterface || rawType.isEnum) return null;
        // Only Kotlin-compiled classes carry @Metadata.
        if (!rawType.isAnnotationPresent(Metadata::class.java)) return null;

        // Platform and library packages are skipped even when they carry @Metadata.
        if (rawType.name.run { startsWith("android.") || startsWith("androidx.") || startsWith("java.") || startsWith("javax.") || startsWith("kotlin.") || startsWith("scala.") }) return null;

        val kotlinType = rawType.kotlin

        val primaryConstructor = kotlinType.primaryConstructor
        // Classes without a primary constructor fall through to null.
        if (primaryConstructor != null) {
            val data = DeserializationBinder(strict, gson, type, kotlinType, primaryConstructor)
            val delegate = gson.h(this, type) as c0_2<T>
            return b0_2(KotlinTypeAdapter(primaryConstructor, data, delegate)) as c0_2<T>
        }

        return null
    }
}
