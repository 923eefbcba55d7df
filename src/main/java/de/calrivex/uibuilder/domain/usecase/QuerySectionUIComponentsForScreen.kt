/*
 * Builds a flow of only the section components on a format's details or candidate page. It maps
 * the page type to a screen, always asks QueryUIComponentsForScreen for the MAIN group, and wraps
 * that flow in SectionsFlow so non-section components are dropped from each emission.
 */
package de.calrivex.uibuilder.domain.usecase

import de.calrivex.core.useCase.QueryUseCaseWithParam
import de.calrivex.uibuilder.domain.model.ComponentGroup
import de.calrivex.uibuilder.domain.model.LiveUIComponent
import de.calrivex.uibuilder.domain.model.UIComponentScreen
import de.calrivex.uibuilder.domain.model.UIComponentsInfo

class QuerySectionUIComponentsForScreen(
    private val queryUIComponentsForScreen: QueryUIComponentsForScreen
) : QueryUseCaseWithParam<QuerySectionUIComponentsForScreen.Param, List<LiveUIComponent>> {

    fun createComponentsFlow(
        param: Param
    ): SectionsFlow {
        val formatId = param.formatId

        // The when covers every PageType constant, so adding a constant forces a new screen
        // mapping here.
        val screen = when (param.pageType) {
            PageType.SHOW_DETAILS -> UIComponentScreen.DetailsPage(formatId)
            PageType.CANDIDATE -> UIComponentScreen.CandidatePage(formatId)
        }

        val uiComponentsInfo = UIComponentsInfo(
            screen = screen,
            componentGroup = ComponentGroup.MAIN
        )

        return SectionsFlow(queryUIComponentsForScreen.createComponentsFlow(uiComponentsInfo))
    }

    data class Param(
        val formatId: String,
        val pageType: PageType
    )
}
