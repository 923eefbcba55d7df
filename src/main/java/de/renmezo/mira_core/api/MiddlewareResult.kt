/*
 * Generic envelope for middleware replies, pairing a numeric status with a typed response payload;
 * unknown JSON keys are ignored.
 */
package de.renmezo.mira_core.api

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class MiddlewareResult<T>(
    @JsonProperty("status") val status: Int,
    @JsonProperty("response") val response: T
)
