package de.calrivex.coreUi.utils

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import de.calrivex.analytics.AnalyticsWrapper
import de.calrivex.analytics.model.EventProperties
import de.calrivex.analytics.model.Screen

/**
 * Logs a view of [screen] with [map] each time the observed lifecycle is resumed (the screen comes
 * into view again).
 */
internal class ScreenViewObserver(
    private val wrapper: AnalyticsWrapper,
    private val screen: Screen,
    private val map: Map<EventProperties, Any>?,
) : DefaultLifecycleObserver {
    override fun onResume(owner: LifecycleOwner) {
        wrapper.logScreen(screen, map)
    }
}
