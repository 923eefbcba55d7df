package de.calrivex.showdetails.ui

import de.calrivex.uibuilder.domain.usecase.QueryFaqContent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapLatest

/**
 * Provides a flow of FAQ view states built from additional show content.
 */
internal class FaqContentFlowProvider(
    private val queryFaqContent: QueryFaqContent,
) : () -> Flow<ShowDetailsViewState.FaqContent> {
    /**
     * mapLatest drops an unfinished mapping when newer content arrives. Each invoke builds a new
     * flow from the source.
     */
    override fun invoke(): Flow<ShowDetailsViewState.FaqContent> =
        queryFaqContent()
            .mapLatest { mapAdditionalContent(it) }
}
