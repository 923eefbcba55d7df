/*
 * Describes the player configuration that kotlinx.serialization decodes from JSON; id and tracking
 * have no defaults, so both keys are required.
 */
package de.renmezo.oasisplayer.config.model

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Keep stops code shrinking from stripping this class, and the "source-fetcher" entries stay as
 * untyped JSON elements keyed by name.
 */
@Serializable
@Keep
data class Configuration(
    internal val id: String,
    val tracking: Tracking,
    @SerialName("source-fetcher")
    var sourceFetcherConfiguration: Map<String, JsonElement>? = null,
    @SerialName("omsdkTracking") val openMeasurementConfiguration: OpenMeasurementConfiguration? = null,
)
