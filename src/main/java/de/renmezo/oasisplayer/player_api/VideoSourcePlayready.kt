/*
 * Serializable holder of one required license URL, with no certificate field.
 */
package de.renmezo.oasisplayer.player_api

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class VideoSourcePlayready(
        val licenseUrl: String
)
