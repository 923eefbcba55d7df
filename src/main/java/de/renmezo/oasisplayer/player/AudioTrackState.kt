/*
 * Serializable description of an audio track; id, label and language may be null, and origin
 * defaults to ApiCallOrigin.API's origin.
 */
package de.renmezo.oasisplayer.player

import androidx.annotation.Keep
import de.renmezo.oasisplayer.oasiscore.ApiCallOrigin
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class AudioTrackState(
    val id: String? = null,
    val label: String? = null,
    val language: String? = null,
    val origin: String = ApiCallOrigin.API.getOrigin()
)
