/*
 * Deserializes a single-show API reply, reading the show from its "response" JSON field.
 */
package de.calrivex.shows.client.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class ApiShowResponse(
    val status: Int,
    @SerialName("response")
    val showData: ApiShowData,
)
