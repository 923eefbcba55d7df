/*
 * Converts OasisError to and from JSON through OasisErrorSurrogate, mapping the type through its
 * JS name. Youth-protection errors are the one subtype handled specially: their age travels in a
 * payload object {"age": n}, which is written on encode and read back on decode to rebuild
 * YouthProtectionError.
 */
package de.renmezo.oasisplayer.json

import de.renmezo.oasisplayer.error.OasisError
import de.renmezo.oasisplayer.error.OasisErrorType
import de.renmezo.oasisplayer.error.YouthProtectionError
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object OasisErrorSerializer : KSerializer<OasisError> {
    override val descriptor = OasisErrorSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): OasisError {
        val surrogate = decoder.decodeSerializableValue(OasisErrorSurrogate.serializer())
        val errorType = surrogate.type?.let { OasisErrorType.fromJsName(it) }
        // A youth-protection error becomes YouthProtectionError only when the payload is an object
        // with an integer age. A missing or null payload, or an age that is absent or not an
        // integer such as 16.5, falls through to a plain OasisError.
        if (errorType == OasisErrorType.CONTENT_YOUTH_PROTECTED) {
            // JSON null is filtered out here because jsonObject would throw on it.
            val payload = surrogate.payload.takeIf {it != null && it !is JsonNull }
            payload?.jsonObject?.get("age")?.jsonPrimitive?.intOrNull?.let {
                return YouthProtectionError(it, surrogate.code, surrogate.message)
            }
        }
        return OasisError(
            OasisErrorType.fromJsName(surrogate.type),
            surrogate.code,
            surrogate.message,
            surrogate.cause
        )
    }

    override fun serialize(encoder: Encoder, value: OasisError) {
        val surrogate = OasisErrorSurrogate(
                value.type.jsName,
                value.code,
                value.message,
                value.cause,
                if (value is YouthProtectionError) JsonObject(mapOf("age" to JsonPrimitive(value.age))) else null
        )
        encoder.encodeSerializableValue(OasisErrorSurrogate.serializer(), surrogate)
    }
}
