/*
 * Serializable subtitle track whose id is its label, else its language, else null.
 */
package de.renmezo.oasisplayer.player

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class Subtitle(
    val label: String? = null,
    val language: String? = null
) {
    val id get() = label ?: language
}
