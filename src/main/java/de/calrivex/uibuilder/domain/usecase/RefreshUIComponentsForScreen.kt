/*
 * Asks UIComponentsSource to refresh the components of one screen; invoking the command forwards
 * the screen and returns whatever refreshUiComponents returns.
 */
package de.calrivex.uibuilder.domain.usecase

import de.calrivex.core.useCase.CommandUseCaseWithParam
import de.calrivex.uibuilder.domain.model.UIComponentScreen
import de.calrivex.uibuilder.source.uiComponents.UIComponentsSource

class RefreshUIComponentsForScreen(
    private val uiComponentsSource: UIComponentsSource
) : CommandUseCaseWithParam<UIComponentScreen> {
    operator fun invoke(param: UIComponentScreen) = uiComponentsSource.refreshUiComponents(param)

}
