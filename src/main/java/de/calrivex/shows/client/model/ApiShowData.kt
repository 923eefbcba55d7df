/*
 * Defines the JSON shape of one show from an API, decoded by kotlinx.serialization into nested
 * types for images, upcoming broadcast slots and streaming app links.
 */
package de.calrivex.shows.client.model

import de.calrivex.core.utils.DateTimeSerializer
import kotlinx.datetime.LocalDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApiShowData(
    val id: String,
    val title: String,
    val description: String,
    val images: Images,
    val nextBroadcastingTimes: List<EpgData>,
    @SerialName("links") val videoAppData: List<VideoAppData>,
) {

    @Serializable
    data class Images(
        val home: List<Image>,
        val channel: List<Image>,
        val detail: List<Image>,
        val logo: List<Image>,
    ) {
        @Serializable
        data class Image(
            val subType: String,
            val url: String,
        )
    }

    /**
     * Both timestamps go through DateTimeSerializer instead of the library's default LocalDateTime
     * handling.
     */
    @Serializable
    data class EpgData(
        @Serializable(with = DateTimeSerializer::class)
        val endTime: LocalDateTime,
        @Serializable(with = DateTimeSerializer::class)
        val startTime: LocalDateTime,
        val channelId: Int
    )

    /**
     * Each entry comes from the JSON array named links.
     */
    @Serializable
    data class VideoAppData(
        val provider: VideoAppProvider,
        val link: String,
    )

    /**
     * Only the strings joyn and zappn map to a constant; other provider values fail decoding under
     * default Json settings.
     */
    @Serializable
    enum class VideoAppProvider {
        @SerialName("joyn")
        JOYN,

        @SerialName("zappn")
        ZAPPN
    }
}
