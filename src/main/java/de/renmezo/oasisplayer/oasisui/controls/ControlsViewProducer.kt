package de.renmezo.oasisplayer.oasisui.controls

import android.view.View
import android.view.ViewGroup
import de.renmezo.oasisplayer.InternalOasisApi
import de.renmezo.oasisplayer.oasisui.recommendation.RecommendationViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn

/**
 * Class that allows observing the UI views to use for the different UI states
 * and delivers the views via a flow
 */
@InternalOasisApi
class ControlsViewProducer(controlsViewModel: ControlsViewModel,
                           recommendationViewModel: RecommendationViewModel,
                           screenBreakpointThemeProducer: ScreenBreakpointThemeProducer,
                           controlsViewFactory: ControlsViewFactory,
                           shareInScope: CoroutineScope = MainScope()) {

    /**
     * Holds at most one view per ControlsType, all built with the current themed context.
     * Switching back to a type reuses that same view instead of inflating it again.
     */
    private val viewCache = mutableMapOf<OasisControlsView.ControlsType, ViewGroup>()

    /**
     * Flow that emits the new [OasisControlsView.ControlsType] when it changes
     */
    val controlsTypeFlow: Flow<OasisControlsView.ControlsType> =
            combine(controlsViewModel.stateFlow, recommendationViewModel.stateFlow)
            { uiState, recommendationState ->
                OasisControlsView.ControlsType.fromUiState(uiState, recommendationState)
            }.distinctUntilChanged()

    /**
     * onEach runs before the value reaches the combine below, so the cache is already empty when
     * views for the new context are requested. Without the clear, views themed with the old
     * context would be returned.
     */
    private val contextFlow =  screenBreakpointThemeProducer.themeFlow.map { it.second }
            .onEach {
                // a new themed context arrives, so the cached views are dropped
                viewCache.clear()
            }


    /**
     * Flow that emits the appropriate view for the given [OasisControlsView.ControlsType]
     */
    val viewsFlow: SharedFlow<View> =
            contextFlow.combine(controlsTypeFlow) { context, controlsType ->
                context to controlsType
            }.map { (context, controlsType) ->
                viewCache[controlsType]
                        ?: controlsViewFactory.createView(context, controlsType).also {
                            // Stored only on a miss, so a later emission of the same type (with an
                            // unchanged context) returns this exact instance.
                            viewCache[controlsType] = it
                        }
            }.shareIn(shareInScope, SharingStarted.WhileSubscribed(), 1)
}
