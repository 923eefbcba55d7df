/*
 * Turns a screen-and-group request into a flow of that group's components. The source supplies the
 * screen's tag-keyed map flow, and ComponentGroupFlow narrows each map to the requested group.
 */
package de.calrivex.uibuilder.domain.usecase

import de.calrivex.core.useCase.QueryUseCaseWithParam
import de.calrivex.uibuilder.domain.model.LiveUIComponent
import kotlinx.coroutines.flow.Flow
import de.calrivex.uibuilder.domain.model.UIComponentsInfo
import de.calrivex.uibuilder.source.uiComponents.UIComponentsSource

class QueryUIComponentsForScreen(
    private val uiComponentsSource: UIComponentsSource
) : QueryUseCaseWithParam<UIComponentsInfo, List<LiveUIComponent>> {

    operator fun invoke(param: UIComponentsInfo): Flow<List<LiveUIComponent>> = createComponentsFlow(param)

    fun createComponentsFlow(param: UIComponentsInfo): ComponentGroupFlow {
        // Only the screen picks the upstream; the group is applied later, on each emission.
        val upstream = uiComponentsSource.uiComponentsForScreen(param.screen)

        return ComponentGroupFlow(upstream, param)
    }
}
