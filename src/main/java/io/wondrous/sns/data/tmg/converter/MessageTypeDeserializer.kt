package io.wondrous.sns.data.tmg.converter

import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive

import ie.o_2.a_2

import io.wondrous.sns.data.realtime.MessageType

import java.lang.reflect.Type

class MessageTypeDeserializer : JsonDeserializer<MessageType> {
    override fun a(
        json: JsonElement,
        typeOfT: Type,
        context: a_2
    ): MessageType {
        // Only a JsonPrimitive holding a String is mapped through fromApiValue. Any other element gives
        // UNKNOWN instead of throwing.
        if (json is JsonPrimitive && json.k().a is String) {
            val apiValue = json.p()
            return MessageType.fromApiValue(apiValue)
        }
        return MessageType.UNKNOWN
    }

}
