package io.wondrous.sns.levels.view.badge.profile

import android.graphics.Rect

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

import java.lang.reflect.Type

/**
 * Anything that is not a JsonPrimitive holding a Number, including null, yields 0.
 */
private fun JsonElement?.getIntOrZero() = when {
    this is JsonPrimitive && isNumber -> asInt
    else -> 0
}

internal class RectGsonAdapter : JsonDeserializer<Rect> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Rect? {
        return when {
            // Any input that is neither JsonNull nor JsonObject produces no Rect.
            json is JsonNull -> null
            json is JsonObject -> json.asJsonObject.run {
                // A missing or non-numeric side becomes 0 rather than failing the whole Rect.
                Rect(
                    get("left").getIntOrZero(),
                    get("top").getIntOrZero(),
                    get("right").getIntOrZero(),
                    get("bottom").getIntOrZero()
                )
            }
            else -> null
        }
    }
}
