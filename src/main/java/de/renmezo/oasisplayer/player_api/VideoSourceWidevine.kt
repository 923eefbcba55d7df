/*
 * Serializable license URL plus an optional certificate URL, kept from removal by code shrinking.
 */
package de.renmezo.oasisplayer.player_api

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class VideoSourceWidevine(
        val licenseUrl: String,
        val certificateUrl: String? = null
)
