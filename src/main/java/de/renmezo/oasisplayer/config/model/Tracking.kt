/*
 * Holds optional tracking settings; both fields default to null when absent from serialized input.
 */
package de.renmezo.oasisplayer.config.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class Tracking(
    val clientName: String? = null,
    val baseUrl: String? = null
)
