/*
 * Serializable ad roll marker holding a type, a position and started and finished flags.
 */
package de.renmezo.oasisplayer.oasisui

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
public data class AdRollMarker(
    val type: String,
    val position: Double,
    val started: Boolean,
    val finished: Boolean
)
