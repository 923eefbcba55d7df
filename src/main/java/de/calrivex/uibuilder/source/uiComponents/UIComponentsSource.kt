package de.calrivex.uibuilder.source.uiComponents

import de.calrivex.uibuilder.domain.model.UIComponentScreen
import kotlinx.coroutines.flow.Flow

internal interface UIComponentsSource {

    /**
     * The star projection hides the element type, so collectors must cast what they receive.
     */
    fun uiComponentsForScreen(screen: UIComponentScreen): Flow<*>
    fun refreshUiComponents(screen: UIComponentScreen)
}
