/*
 * Serializable thumbnail record holding an id, format and url; @Keep keeps it from being stripped.
 */
package de.renmezo.oasisplayer.oasisui

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep @Serializable
data class ThumbnailSource(
    val id: String,
    val format: String,
    val url: String
)
