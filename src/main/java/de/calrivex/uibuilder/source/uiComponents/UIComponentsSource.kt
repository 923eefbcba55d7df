/*
 * Declares a source that gives, for each screen, a flow of LiveUIComponent lists keyed by string,
 * plus a call to refresh that screen.
 */
package de.calrivex.uibuilder.source.uiComponents

import de.calrivex.uibuilder.domain.model.UIComponentScreen
import kotlinx.coroutines.flow.Flow
import de.calrivex.uibuilder.domain.model.LiveUIComponent

interface UIComponentsSource {

    fun uiComponentsForScreen(screen: UIComponentScreen): Flow<Map<String, List<LiveUIComponent>>>
    fun refreshUiComponents(screen: UIComponentScreen)
}
