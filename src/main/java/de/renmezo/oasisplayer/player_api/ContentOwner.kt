/*
 * A serializable value holding a content owner's name, url and logo strings.
 */
package de.renmezo.oasisplayer.player_api

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class ContentOwner(
        val name: String,
        val url: String,
        val logo: String
)
