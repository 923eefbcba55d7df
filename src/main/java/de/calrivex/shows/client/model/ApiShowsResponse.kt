/*
 * Deserializes a multi-show API reply, whose shows sit in response.data.
 */
package de.calrivex.shows.client.model

import kotlinx.serialization.Serializable

@Serializable
data class ApiShowsResponse(
    val status: Int,
    val response: Response,
) {
    @Serializable
    data class Response(val data: List<ApiShowData>)
}
