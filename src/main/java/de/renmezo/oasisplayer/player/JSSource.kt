/*
 * Models a player source decoded with kotlinx.serialization, where every field defaults to null.
 * Its nested Drm picks one license container, preferring Widevine over PlayReady, and names the
 * one it picked.
 */
package de.renmezo.oasisplayer.player

import androidx.annotation.Keep
import de.renmezo.oasisplayer.json.DrmContainerSerializer
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class JSSource(
    val mimetype: String? = null,
    val url: String? = null,
    val adUrl: String? = null,
    val bitrate: Int? = null,
    val metadata: Metadata? = null,
    val drm: Drm? = null
){
    @Keep
    @Serializable
    data class Metadata(
        val vasLifecycleId: String? = null,
        val geoLocation: String? = null,
        val contentDeliveryNetwork: String? = null,
        val contentSourceId: Int? = null
    )

    @Keep
    @Serializable
    data class Drm(
        val widevine: DrmContainer? = null,
        val playready: DrmContainer? = null
    ){
        // Widevine is preferred; falls back to PlayReady
        val container: DrmContainer?
            get() = widevine ?: playready

        /**
         * Unlike container, this is computed once at construction. The when compares by data-class
         * equality in order, so with only playready set, container equals playready and the result
         * is "playready"; with neither set it is null.
         */
        val containerName = when (container) {
            null -> null
            widevine -> "widevine"
            playready -> "playready"
            else -> null
        }

        /**
         * Decoded through DrmContainerSerializer instead of the generated serializer.
         */
        @Keep
        @Serializable(with = DrmContainerSerializer::class)
        data class DrmContainer(
            val licenseUrl: String? = null,
            val certificateUrl: String? = null,
            val token: String? = null
        )
    }
}
