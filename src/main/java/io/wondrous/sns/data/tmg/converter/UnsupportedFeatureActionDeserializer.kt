/*
 * Gson deserializer that turns a JSON string into an UnsupportedFeatureAction through
 * UnsupportedFeatureAction.from; any other JSON value, such as a number, a boolean or an object,
 * becomes IGNORE.
 */
package io.wondrous.sns.data.tmg.converter

import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonDeserializationContext
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction
import java.lang.reflect.Type

internal class UnsupportedFeatureActionDeserializer : JsonDeserializer<UnsupportedFeatureAction> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): UnsupportedFeatureAction =
        if (json is JsonPrimitive && json.isString) {
            UnsupportedFeatureAction.from(json.asString)
        } else UnsupportedFeatureAction.IGNORE
}
