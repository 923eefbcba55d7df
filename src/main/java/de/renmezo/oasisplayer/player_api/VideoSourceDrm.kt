package de.renmezo.oasisplayer.player_api

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Data object that represents DRM properties
 */
@Serializable
@Keep
data class VideoSourceDrm(
        val fairplay: VideoSourceFairplay? = null,
        val playready: VideoSourcePlayready? = null,
        val widevine: VideoSourceWidevine? = null
)
