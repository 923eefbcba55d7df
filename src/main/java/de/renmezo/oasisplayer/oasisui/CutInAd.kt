package de.renmezo.oasisplayer.oasisui

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * A cut-in ad: image blocks shown left of and below the shrunk video.
 */
@Serializable
@Keep
data class CutInAd(
    val left: CutInBlock? = null,
    val bottom: CutInBlock? = null
)
