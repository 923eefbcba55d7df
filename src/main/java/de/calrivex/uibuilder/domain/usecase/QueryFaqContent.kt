/*
 * Exposes additional show content as a flow: invoking the use case returns the additionalContent
 * flow of AdditionalShowContentSource directly, with no mapping or filtering.
 */
package de.calrivex.uibuilder.domain.usecase

import de.calrivex.core.useCase.QueryUseCase
import de.calrivex.uibuilder.domain.model.AdditionalContent
import de.calrivex.uibuilder.source.additionalcontent.AdditionalShowContentSource
import kotlinx.coroutines.flow.Flow

class QueryFaqContent(
    private val additionalShowContentSource: AdditionalShowContentSource
) : QueryUseCase<AdditionalContent> {
    operator fun invoke(): Flow<AdditionalContent> = additionalShowContentSource.additionalContent

}
