/*
 * Holds a subtitle track's id, label and language as a serializable value, with origin defaulting
 * to the API call origin.
 */
package de.renmezo.oasisplayer.player

import androidx.annotation.Keep
import de.renmezo.oasisplayer.oasiscore.ApiCallOrigin
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class SubtitleState(val id: String? = null, val label: String? = null, val language: String? = null, val origin: String = ApiCallOrigin.API.getOrigin())
