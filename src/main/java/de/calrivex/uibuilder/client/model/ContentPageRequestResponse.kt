/*
 * Envelope whose single JSON key "response" holds an AdditionalContentResponse.
 */
package de.calrivex.uibuilder.client.model

import kotlinx.serialization.Serializable

@Serializable
data class ContentPageRequestResponse(
    val response: AdditionalContentResponse
)
