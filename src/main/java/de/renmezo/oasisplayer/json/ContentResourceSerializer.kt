/*
 * Converts a ContentResource to and from one flat JSON object. Reading decodes the object as a
 * string-to-JsonElement map, takes out each known key and converts its value with the private
 * helpers at the end, which treat an absent key and a JSON null alike. Nested objects and lists go
 * through `json`. Keys the code does not know survive in extras. Writing does the reverse: it
 * emits only set fields and then adds extras, so unknown keys round-trip.
 */
package de.renmezo.oasisplayer.json

import de.renmezo.oasisplayer.oasisui.ThumbnailSource
import de.renmezo.oasisplayer.player.OasisAudioTrack
import de.renmezo.oasisplayer.player.Subtitle
import de.renmezo.oasisplayer.player_api.ContentOwner
import de.renmezo.oasisplayer.player_api.ContentResource
import de.renmezo.oasisplayer.player_api.VideoSource
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * Stateless singleton, so it can be named directly in a serializer annotation or passed wherever a
 * KSerializer<ContentResource> is expected.
 */
object ContentResourceSerializer : KSerializer<ContentResource> {

    /**
     * Both directions go through this map serializer, so the format only ever sees a plain object
     * with string keys.
     */
    val mapSerializer = MapSerializer(String.serializer(), JsonElement.serializer())
    /**
     * Reusing the map's descriptor makes formats treat a ContentResource as a map, not as a class
     * with fixed fields.
     */
    override val descriptor: SerialDescriptor = mapSerializer.descriptor

    override fun deserialize(decoder: Decoder): ContentResource {
        // The copy is mutable because each known key is removed as it is read. All arguments are
        // evaluated before the constructor runs, so extras receives only the leftover keys. For
        // example, {"id":"a","foo":1} gives id "a" and extras {"foo":1}.
        val element = decoder.decodeSerializableValue(mapSerializer).toMutableMap()
        // A value of the wrong shape behaves differently by helper. An object under "title" throws
        // from jsonPrimitive, while "abc" under "ageRestriction" quietly becomes null. The two
        // flags fall back to false when absent.
        return ContentResource(
            id = element.remove("id")
                .asStringOrNull(),
            contentType = element.remove("contentType")
                .asStringOrNull(),
            position = element.remove("position")
                .asDoubleOrNull(),
            duration = element.remove("duration")
                .asDoubleOrNull(),
            title = element.remove("title")
                .asStringOrNull(),
            subtitle = element.remove("subtitle")
                .asStringOrNull(),
            contentOwner = element.remove("contentOwner")
                .asJsonElementOrNull()
                ?.let { json.decodeFromJsonElement<ContentOwner?>(it) },
            vasLifecycleId = element.remove("vasLifecycleId")
                .asStringOrNull(),
            adUrl = element.remove("adUrl")
                .asStringOrNull(),
            sources = element.remove("sources")
                .asJsonElementOrNull()
                ?.let { json.decodeFromJsonElement<List<VideoSource>?>(it) },
            poster = element.remove("poster")
                .asStringOrNull(),
            thumbnail = element.remove("thumbnail")
                .asStringOrNull(),
            thumbnails = element.remove("thumbnails")
                .asJsonElementOrNull()
                ?.let { json.decodeFromJsonElement<List<ThumbnailSource>?>(it) },
            subtitles = element.remove("subtitles")
                .asJsonElementOrNull()
                ?.let { json.decodeFromJsonElement<List<Subtitle>?>(it) },
            audioTracks = element.remove("audioTracks")
                .asJsonElementOrNull()
                ?.let { json.decodeFromJsonElement<List<OasisAudioTrack>?>(it) },
            ageRestriction = element.remove("ageRestriction")
                .asIntOrNull(),
            parentalRatingCategories = element.remove("parentalRatingCategories")
                .asStringOrNull(),
            isRecommendation = element.remove("isRecommendation")
                .asBooleanOrNull() ?: false,
            showProductPlacement = element.remove("showProductPlacement")
                .asBooleanOrNull() ?: false,
            sourceFetcherKey = element.remove("sourceFetcherKey")
                .asStringOrNull(),
            somQuery = element.remove("somQuery")
                .asJsonElementOrNull()
                ?.let { json.decodeFromJsonElement<ContentResource.SOMQuery?>(it) },
            extras = element
        )
    }

    override fun serialize(encoder: Encoder, value: ContentResource) {
        // buildMap keeps insertion order, so known keys are written in this order, followed by any
        // extras.
        encoder.encodeSerializableValue(mapSerializer, buildMap<String, JsonElement> {
            // Null fields are skipped rather than written as JSON null; reading treats a missing
            // key and null the same, so either form decodes identically.
            value.id
                ?.let { put("id", JsonPrimitive(it)) }
            value.contentType
                ?.let { put("contentType", JsonPrimitive(it)) }
            value.position
                ?.let { put("position", JsonPrimitive(it)) }
            value.duration
                ?.let { put("duration", JsonPrimitive(it)) }
            value.title
                ?.let { put("title", JsonPrimitive(it)) }
            value.subtitle
                ?.let { put("subtitle", JsonPrimitive(it)) }
            value.contentOwner
                ?.let { put("contentOwner", json.encodeToJsonElement<ContentOwner>(it)) }
            value.vasLifecycleId
                ?.let { put("vasLifecycleId", JsonPrimitive(it)) }
            value.adUrl
                ?.let { put("adUrl", JsonPrimitive(it)) }
            value.sources
                ?.let { put("sources", json.encodeToJsonElement<List<VideoSource>>(it)) }
            value.poster
                ?.let { put("poster", JsonPrimitive(it)) }
            value.thumbnail
                ?.let { put("thumbnail", JsonPrimitive(it)) }
            value.thumbnails
                ?.let { put("thumbnails", json.encodeToJsonElement<List<ThumbnailSource>>(it)) }
            value.subtitles
                ?.let { put("subtitles", json.encodeToJsonElement<List<Subtitle>>(it)) }
            value.audioTracks
                ?.let { put("audioTracks", json.encodeToJsonElement<List<OasisAudioTrack>>(it)) }
            value.ageRestriction
                ?.let { put("ageRestriction", JsonPrimitive(it)) }
            value.parentalRatingCategories
                ?.let { put("parentalRatingCategories", JsonPrimitive(it)) }
            // takeIf turns false into null, so the key is written only when true. Reading defaults
            // a missing flag to false, so false round-trips without being stored.
            value.isRecommendation
                .takeIf { it }
                ?.let { put("isRecommendation", JsonPrimitive(it)) }
            value.showProductPlacement
                .takeIf { it }
                ?.let { put("showProductPlacement", JsonPrimitive(it)) }
            value.sourceFetcherKey
                ?.let { put("sourceFetcherKey", JsonPrimitive(it)) }
            value.somQuery
                ?.let { put("somQuery", json.encodeToJsonElement<ContentResource.SOMQuery>(it)) }
            // putAll runs last, so an extras entry whose key matches a known field replaces the
            // value written above it.
            putAll(value.extras)
        })
    }
}

// A JSON null counts as a missing value.
private fun JsonElement?.asJsonElementOrNull(): JsonElement? = this?.takeIf { it !is JsonNull }

/**
 * content gives the text of any primitive, so a number 42 reads as the string "42"; an array or
 * object throws instead.
 */
private fun JsonElement?.asStringOrNull(): String? = asJsonElementOrNull()?.jsonPrimitive?.content

/**
 * doubleOrNull yields null for non-numeric text such as "n/a" instead of throwing.
 */
private fun JsonElement?.asDoubleOrNull(): Double? = asJsonElementOrNull()?.jsonPrimitive?.doubleOrNull

/**
 * intOrNull yields null for text that is not an integer or does not fit in an Int, such as 3.5.
 */
private fun JsonElement?.asIntOrNull(): Int? = asJsonElementOrNull()?.jsonPrimitive?.intOrNull

/**
 * Text that does not parse as a boolean yields null, which the callers above then default to
 * false.
 */
private fun JsonElement?.asBooleanOrNull(): Boolean? = asJsonElementOrNull()?.jsonPrimitive?.booleanOrNull
