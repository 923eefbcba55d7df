package com.meetme.gson.adapters.kotlin

import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.annotations.SerializedName
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/**
 * Kotlin classes read through their primary constructor: a missing member takes the parameter's
 * default (plain Gson would leave it null), and the strict factory refuses a missing required one.
 */
class KotlinTypeAdapterFactoryTest {

    data class Offer(@SerializedName("product_id") val productId: String, val amount: Int = 10, val label: String = "free")

    @Test
    fun missingMembersTakeTheirDefaultsAndStrictRefusesMissingRequiredOnes() {
        val gson = GsonBuilder().registerTypeAdapterFactory(KotlinTypeAdapterFactory()).create()
        assertEquals(Offer("rose", 3, "free"), gson.fromJson("""{"product_id": "rose", "amount": 3}""", Offer::class.java))

        val strict = GsonBuilder().registerTypeAdapterFactory(KotlinTypeAdapterFactory(strict = true)).create()
        assertThrows(JsonParseException::class.java) { strict.fromJson("""{"amount": 3}""", Offer::class.java) }
    }
}
