/*
 * Lets Gson turn polymorphic announcement JSON into the sealed subtypes and back. Reading buffers
 * each element as a JsonObject, lets its "type" field choose a concrete class, and then hands that
 * object to Gson's adapter for the class. Writing passes each value to Gson with its runtime
 * class.
 */
package io.wondrous.sns.api.tmg.announcement

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import io.wondrous.sns.api.tmg.announcement.model.TmgAnnouncement
import io.wondrous.sns.api.tmg.announcement.model.TmgContestAnnouncement
import io.wondrous.sns.api.tmg.announcement.model.TmgShowAnnouncement
import io.wondrous.sns.api.tmg.announcement.model.TmgUnsupportedAnnouncement
import io.wondrous.sns.api.tmg.announcement.model.TmgUserAnnouncement
import io.wondrous.sns.api.tmg.announcement.model.TmgWebLinkAnnouncement

/**
 * A single shared instance that reads each announcement as the subtype its "type" names; a type
 * this client does not know is read as [TmgUnsupportedAnnouncement].
 */
object TmgAnnouncementTypeAdapterFactory : TypeAdapterFactory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // Only the exact raw type matches, not subtypes, so the nested fromJson and toJson calls
        // for concrete classes go to Gson's own adapters instead of coming back here.
        if (type.rawType != TmgAnnouncement::class.java) return null
        val elements = gson.getAdapter(JsonElement::class.java)
        return object : TypeAdapter<TmgAnnouncement>() {
            override fun write(out: JsonWriter, value: TmgAnnouncement?) {
                // The unsupported singleton is written as null, and null is read back as that
                // singleton.
                if (value == null || value is TmgUnsupportedAnnouncement) out.nullValue() else gson.toJson(value, value.javaClass, out)
            }

            override fun read(reader: JsonReader): TmgAnnouncement {
                // A null reads as an unknown type, which the converter leaves out.
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                    return TmgUnsupportedAnnouncement
                }
                // A non-object element, such as an array, makes asJsonObject throw.
                val json = elements.read(reader).asJsonObject
                // A missing, null or non-primitive "type" falls to else; matching is
                // case-sensitive, so "poll" or "WebLink" both give the unsupported singleton.
                val subtype = when (json.get("type")?.takeIf { it.isJsonPrimitive }?.asString) {
                    "contest" -> TmgContestAnnouncement::class.java
                    "show" -> TmgShowAnnouncement::class.java
                    "user" -> TmgUserAnnouncement::class.java
                    "webLink" -> TmgWebLinkAnnouncement::class.java
                    else -> return TmgUnsupportedAnnouncement
                }
                return gson.fromJson(json, subtype)
            }
        } as TypeAdapter<T>
    }
}
