package io.wondrous.sns.api.tmg.realtime.internal

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.annotations.JsonAdapter
import io.wondrous.sns.api.tmg.realtime.TopicEvent
import java.lang.reflect.Type

/**
 * One frame from the realtime socket: the connection result, a subscribe acknowledgement, or a
 * message on a topic.
 */
@JsonAdapter(SocketEnvelopeMessage.Deserializer::class)
interface SocketEnvelopeMessage {

    /**
     * A frame with "result" is the connection answer; one with "topic" and "message" carries a
     * message; one with only "topic" acknowledges a subscription.
     */
    class Deserializer : JsonDeserializer<SocketEnvelopeMessage> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): SocketEnvelopeMessage {
            if (!json.isJsonObject) throw JsonParseException("Not a socket message: $json")
            val obj = json.asJsonObject
            val topic = obj.get("topic")?.takeIf { it.isJsonPrimitive }?.asString
            return when {
                obj.has("result") -> SocketConnectionMessage(obj.get("result").takeIf { it.isJsonPrimitive }?.asString)
                topic != null && obj.has("message") -> SocketTopicMessage(topic, TopicEvent(obj.get("message")))
                topic != null -> SocketSubscribeAckMessage(topic)
                else -> throw JsonParseException("Unknown socket message: $json")
            }
        }
    }
}
