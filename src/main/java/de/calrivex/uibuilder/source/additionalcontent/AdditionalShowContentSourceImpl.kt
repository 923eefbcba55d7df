/*
 * Turns the API's additional-components response into one AdditionalContent per flow collection.
 * The API call runs only when the flow is collected, and any failure it throws reaches the
 * collector.
 */
package de.calrivex.uibuilder.source.additionalcontent

import de.calrivex.uibuilder.client.api.UIBuilderApi
import de.calrivex.uibuilder.domain.model.AdditionalContent
import de.calrivex.uibuilder.domain.model.ContentType
import de.calrivex.uibuilder.domain.model.FaqContentSection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import de.calrivex.uibuilder.client.model.AdditionalContentResponse.AdditionalContentType

internal class AdditionalShowContentSourceImpl(
    private val uiBuilderApi: UIBuilderApi,
) : AdditionalShowContentSource {

    /**
     * The getter builds a new cold flow on every read, so each collection makes its own API
     * request.
     */
    override val additionalContent: Flow<AdditionalContent>
        get() = flow {
        val response = uiBuilderApi.getAdditionalComponents()
        with(response.response.component) {
            // The response type picks the domain ContentType. For FAQ, each component's title and
            // description become one FaqContentSection, in the same order.
            val content = when (type) {
                AdditionalContentType.FAQ -> AdditionalContent(
                    displayName = displayName,
                    type = ContentType.FAQ,
                    thumbnailUrl = thumbnailUrl,
                    videoUrl = videoUrl,
                    data = components.map { faq ->
                        FaqContentSection(faq.title, faq.description)
                    },
                )
            }

            emit(content)
        }
    }
}
