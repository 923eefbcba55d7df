/*
 * Holds the Open Measurement settings, which count as enabled whenever the JSON omits isEnabled.
 */
package de.renmezo.oasisplayer.config.model

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class OpenMeasurementConfiguration(
    var isEnabled: Boolean = true,
    var partnerName: String? = null,
    var omSdkJsUrl: String? = null
)
