/*
 * Converts VideoSource to and from a flat JSON object. Decoding reads the whole object as a map
 * from string to JsonElement, removes the known keys url, mimetype and drm, and passes every
 * remaining entry to VideoSource as extras. Encoding rebuilds the same kind of map from the fields
 * plus the extras and writes it with the same map serializer, so unknown keys survive a round
 * trip.
 */
package de.renmezo.oasisplayer.json

import de.renmezo.oasisplayer.player_api.VideoMimeType
import de.renmezo.oasisplayer.player_api.VideoSource
import de.renmezo.oasisplayer.player_api.VideoSourceDrm
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.serializer

object VideoSourceSerializer : KSerializer<VideoSource> {

    private val mapSerializer = MapSerializer(
        String.serializer(),
        JsonElement.serializer()
    )

    /**
     * Reusing the map descriptor makes the format treat a VideoSource as a plain JSON object with
     * arbitrary keys.
     */
    override val descriptor: SerialDescriptor = mapSerializer.descriptor

    override fun deserialize(decoder: Decoder): VideoSource {
        val map = decoder.decodeSerializableValue(mapSerializer).toMutableMap()

        // A missing key and an explicit JSON null both throw here; removing the key rather than
        // reading it keeps url out of the extras.
        val url = map.remove("url")?.takeUnless { it is JsonNull }?.jsonPrimitive?.content
            ?: throw IllegalArgumentException("url cannot be null")

        // A missing or null mimetype falls back to MP4, as does any value that the json instance
        // decodes to null.
        val mimeType = map.remove("mimetype")?.takeUnless { it is JsonNull }?.let {
            json.decodeFromJsonElement<VideoMimeType?>(it)
        } ?: VideoMimeType.MP4

        val drm = map.remove("drm")?.takeUnless { it is JsonNull }?.let {
            json.decodeFromJsonElement<VideoSourceDrm?>(it.jsonObject)
        }

        return VideoSource(url, mimeType, drm, map)
    }

    override fun serialize(encoder: Encoder, value: VideoSource) {
        val map = mutableMapOf<String, JsonElement>(
            "url" to JsonPrimitive(value.url),
            "mimetype" to json.encodeToJsonElement(json.serializersModule.serializer<VideoMimeType>(), value.mimeType)
        ).apply {
            // Without drm the key is left out entirely rather than written as null.
            value.drm?.let { drm ->
                put("drm", json.encodeToJsonElement(drm))
            }
            // Extras are added last, so an extra named url, mimetype or drm replaces the field
            // value written above.
            putAll(value.extras)
        }
        encoder.encodeSerializableValue(mapSerializer, map)
    }

}
