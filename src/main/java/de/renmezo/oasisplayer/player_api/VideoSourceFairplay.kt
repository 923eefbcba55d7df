/*
 * Serializable holder of a license URL plus an optional certificate URL that defaults to null.
 */
package de.renmezo.oasisplayer.player_api

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class VideoSourceFairplay(
        val licenseUrl: String,
        val certificateUrl: String? = null
)
