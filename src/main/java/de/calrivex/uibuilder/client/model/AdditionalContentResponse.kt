/*
 * Data classes that kotlinx.serialization decodes from a JSON reply: an "envelope" object holding
 * a name, a content type, thumbnail and video URLs, and a "data" list of title and "desc" pairs.
 */
package de.calrivex.uibuilder.client.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AdditionalContentResponse(
    @SerialName("envelope")
    val component: ContentResponse
) {

    @Serializable
    data class ContentResponse(
        val displayName: String,
        val type: AdditionalContentType,
        val thumbnailUrl: String,
        val videoUrl: String,
        @SerialName("data")
        val components: List<ContentComponentFaq>
    ) // ContentResponse

    @Serializable
    data class ContentComponentFaq(
        val title: String,
        @SerialName("desc")
        val description: String
    ) // ContentComponentFaq

    @Serializable
    enum class AdditionalContentType {
        /**
         * Only the string "faq" is accepted; any other type value makes decoding fail.
         */
        @SerialName("faq")
        FAQ
    } // AdditionalContentType
} // AdditionalContentResponse
