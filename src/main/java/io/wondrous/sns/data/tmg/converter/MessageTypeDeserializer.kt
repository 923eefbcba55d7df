package io.wondrous.sns.data.tmg.converter

import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive

import com.google.gson.JsonDeserializationContext

import io.wondrous.sns.data.realtime.MessageType

import java.lang.reflect.Type

class MessageTypeDeserializer : JsonDeserializer<MessageType> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): MessageType {
        // Only a JsonPrimitive holding a String is mapped through fromApiValue. Any other element gives
        // UNKNOWN instead of throwing.
        if (json is JsonPrimitive && json.isString) {
            val apiValue = json.asString
            return MessageType.fromApiValue(apiValue)
        }
        return MessageType.UNKNOWN
    }

}
