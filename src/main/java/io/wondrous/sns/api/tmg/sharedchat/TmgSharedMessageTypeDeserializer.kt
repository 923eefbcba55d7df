/*
 * Gson deserializer that turns a message type string into its enum constant by matching each
 * constant's wire value, and falls back to UNSUPPORTED.
 */
package io.wondrous.sns.api.tmg.sharedchat

import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonDeserializationContext
import io.wondrous.sns.api.tmg.sharedchat.model.TmgSharedMessageType
import java.lang.reflect.Type

internal class TmgSharedMessageTypeDeserializer : JsonDeserializer<TmgSharedMessageType> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): TmgSharedMessageType {

        // Anything that is not a string primitive is treated as an unsupported type
        if (json !is JsonPrimitive || !json.isString) {
            return TmgSharedMessageType.UNSUPPORTED
        }

        val type = json.asString

        // Exact, case-sensitive match: "image" yields PHOTO, while "Text" or an unknown "video"
        // yields UNSUPPORTED.
        return TmgSharedMessageType.values().find { it.type == type } ?: TmgSharedMessageType.UNSUPPORTED
    }
}
