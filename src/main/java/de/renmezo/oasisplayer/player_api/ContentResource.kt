/*
 * Describes one content item for the player and moves it between Android components as JSON text.
 * Encoding and decoding both use the shared json instance and the ContentResourceSerializer named
 * on the class. Parcelling reuses that path: a parcel holds a single string, and the creator
 * decodes it into a new instance.
 */
package de.renmezo.oasisplayer.player_api

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import de.renmezo.oasisplayer.json.ContentResourceSerializer
import de.renmezo.oasisplayer.json.json
import de.renmezo.oasisplayer.oasisui.ThumbnailSource
import de.renmezo.oasisplayer.player.OasisAudioTrack
import de.renmezo.oasisplayer.player.Subtitle
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement

/**
 * Every constructor parameter has a default, so an instance can be built with no arguments.
 */
@Keep
@Serializable(ContentResourceSerializer::class)
data class ContentResource(
        val id: String? = null,
        val contentType: String? = null,
        val position: Double? = null,
        val duration: Double? = null,
        val title: String? = null,
        val subtitle: String? = null,
        val contentOwner: ContentOwner? = null,
        val vasLifecycleId: String? = null,
        val adUrl: String? = null,
        val sources: List<VideoSource>? = null,
        val poster: String? = null,
        val thumbnail: String? = null,
        val thumbnails: List<ThumbnailSource>? = null,
        val subtitles: List<Subtitle>? = null,
        val audioTracks: List<OasisAudioTrack>? = null,
        val ageRestriction: Int? = null,
        val parentalRatingCategories: String? = null,
        val isRecommendation: Boolean = false,
        val showProductPlacement: Boolean = false,
        val sourceFetcherKey: String? = null,
        val somQuery: SOMQuery? = null,
        val extras: Map<String, JsonElement> = emptyMap(),
) : Parcelable {
    /**
     * Unlike the outer class, site and referenceUrl have no defaults and must always be supplied.
     */
    @Keep
    @Serializable
    data class SOMQuery(
        val site: String,
        val referenceUrl: String,
        val isLongPlay: Boolean = false,
        val additionalParameters: Map<String, String>? = null
    )

    /**
     * Zero means the parcel holds no file descriptors, which fits because only a string is
     * written.
     */
    override fun describeContents(): Int {
        return 0
    }

    fun toJsonString(): String {
        return json.encodeToString(this)
    }

    // The resource is parcelled as its JSON form.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(toJsonString())
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContentResource> = object : Parcelable.Creator<ContentResource> {
            // A null parcel or a null string yields null instead of throwing. Malformed JSON still
            // throws from the decoder.
            override fun createFromParcel(parcel: Parcel?): ContentResource? =
                parcel?.readString()?.let(::fromJsonString)

            // The array starts filled with nulls, so the nullable element type is required.
            override fun newArray(size: Int): Array<ContentResource?> = arrayOfNulls(size)
        }

        /**
         * Decoding uses the same json configuration as toJsonString, so text written by
         * writeToParcel reads back with matching settings.
         */
        fun fromJsonString(jsonString: String): ContentResource =
            json.decodeFromString<ContentResource>(jsonString)
    }
}
