/*
 * Wraps the component payload so the JSON's "response" key is read into a UIComponentsResponse.
 */
package de.calrivex.uibuilder.client.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UIComponentsRequestResponse(
    @SerialName("response")
    val uiComponentsResponse: UIComponentsResponse
)
