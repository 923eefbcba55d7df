/*
 * Serializable JSON shape for DRM data, kept from shrinking; any missing key decodes as null.
 */
package de.renmezo.oasisplayer.json

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class DrmContainerSurrogate(
    val licenseUrl: String? = null,
    val licenseAcquisitionUrl: String? = null,
    val certificateUrl: String? = null,
    val token: String? = null
)
