/*
 * Nested serializable data classes model a JSON payload in which the root wraps a response, the
 * response wraps an envelope of display texts, and the envelope holds a list of videos.
 */
package de.calrivex.uibuilder.client.model

import kotlinx.serialization.Serializable

@Serializable
data class LivestreamsEntranceResponse(
    val response: Response
) {
    @Serializable
    data class Response(
        val envelope: Envelope
    ) {
        /**
         * No field has a default, so kotlinx decoding fails when any key is absent.
         */
        @Serializable
        data class Envelope(
            val displayName: String,
            val description: String,
            val videoDescription: String,
            val videos: List<Video>
        ) {
            @Serializable
            data class Video(
                val thumbnailUrl: String,
                val videoUrl: String
            )
        }
    }
}
