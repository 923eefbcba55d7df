/*
 * Carries the decoded reply, mapping the JSON key countrycode onto countryCode.
 */
package de.calrivex.countrydetection.client.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApiCountryDetectionResponse(
    @SerialName(value = "countrycode")
    val countryCode: String,
)
