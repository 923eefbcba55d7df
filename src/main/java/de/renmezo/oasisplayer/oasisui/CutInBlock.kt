/*
 * Serializable cut-in block record with height, width, image URL and duration; @Keep keeps
 * shrinking from removing it.
 */
package de.renmezo.oasisplayer.oasisui

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
public data class CutInBlock(
    val height: Int,
    val width: Int,
    val imageUrl: String,
    val duration: Int
)
