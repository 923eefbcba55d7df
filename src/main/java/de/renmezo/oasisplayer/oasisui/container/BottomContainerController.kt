/*
 * Keeps the player's bottom sheet in step with the controls state. Once a BottomContainerView is
 * set as containerView, syncState collects the controls state together with the screen breakpoint
 * theme. On each emission, render asks the adapter for a view and swaps it into the container.
 * Visibility is pushed into the BottomSheetBehavior. The sheet callback feeds the sheet's state
 * and slide offset back into stateHolder and visibility. All of this runs on MainScope, so it runs
 * on the main thread.
 */
package de.renmezo.oasisplayer.oasisui.container

import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import de.renmezo.oasisplayer.oasisui.StateHolder
import de.renmezo.oasisplayer.oasisui.ViewPlayerHolder
import de.renmezo.oasisplayer.oasisui.controls.ControlsViewModel
import de.renmezo.oasisplayer.oasisui.controls.ScreenBreakpointThemeProducer
import de.renmezo.oasisplayer.oasisui.recommendation.RecommendationViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * Runs the player's bottom sheet: puts the adapter's view for the current controls state into the
 * container view and moves the sheet between hidden, collapsed and expanded.
 */
class BottomContainerController(
    private val screenBreakpointThemeProducer: ScreenBreakpointThemeProducer,
    private val controlsViewModel: ControlsViewModel,
    private val recommendationViewModel: RecommendationViewModel,
    private val viewPlayerHolder: ViewPlayerHolder,
    bottomContainerAdapter: BottomContainerAdapter?,
) {
    enum class Visibility { Hidden, Collapsed, Expanded }

    private val scope = MainScope()

    private var collectJob: Job? = null

    val stateHolder = StateHolder<BottomContainerState>(BottomContainerState.Detached)

    /**
     * Changing the adapter re-links the controllers and drops the current content view, so the new
     * adapter builds with currentView null.
     */
    var adapter: BottomContainerAdapter? = null
        set(value) {
            field?.controller = null
            field = value
            value?.controller = this
            contentView?.let { view -> (view.parent as? ViewGroup)?.removeView(view) }
            contentView = null
            syncState()
        }

    /**
     * containerView and contentView are declared below and are still null here, so the setter's
     * syncState returns at once. Collection starts only on a later syncState call, once a
     * container is set.
     */
    init {
        adapter = bottomContainerAdapter
    }

    /** The BottomContainerView this controller serves, once it is attached. */
    var containerView: ViewGroup? = null

    var sheetBehavior: BottomSheetBehavior<*>? = null

    /**
     * Every assignment is written to the behavior, even an unchanged one; without a sheetBehavior
     * only the field is stored.
     */
    var visibility = Visibility.Hidden
        set(value) {
            field = value
            sheetBehavior?.state = when (value) {
                Visibility.Hidden -> BottomSheetBehavior.STATE_HIDDEN
                Visibility.Collapsed -> BottomSheetBehavior.STATE_COLLAPSED
                Visibility.Expanded -> BottomSheetBehavior.STATE_EXPANDED
            }
        }

    private var contentView: View? = null

    val sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            stateHolder.updateState(
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> BottomContainerState.Expanded
                    BottomSheetBehavior.STATE_COLLAPSED -> BottomContainerState.Collapsed
                    BottomSheetBehavior.STATE_HIDDEN -> BottomContainerState.Hidden
                    // onStateChanged carries no offset, so dragging and settling reuse the last
                    // known slideOffset until onSlide replaces it.
                    BottomSheetBehavior.STATE_DRAGGING -> BottomContainerState.Dragging(stateHolder.currentState.slideOffset)
                    else -> BottomContainerState.Settling(stateHolder.currentState.slideOffset)
                }
            )
            // Only the three settled states change visibility; dragging and settling leave it as
            // it was.
            when (newState) {
                BottomSheetBehavior.STATE_EXPANDED -> visibilityField(Visibility.Expanded)
                BottomSheetBehavior.STATE_COLLAPSED -> visibilityField(Visibility.Collapsed)
                BottomSheetBehavior.STATE_HIDDEN -> visibilityField(Visibility.Hidden)
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // Every slide is reported as Dragging with its offset, whatever state the sheet is in.
            stateHolder.updateState(BottomContainerState.Dragging(slideOffset))
        }
    }

    /**
     * Assigns only on a change, so a state the sheet just reported is not pushed back to the
     * behavior.
     */
    private fun visibilityField(value: Visibility) {
        if (visibility != value) visibility = value
    }

    /**
     * Builds the content for the current controls state and shows or hides the sheet with it;
     * from then on it follows every state change until stopSync.
     */
    fun syncState() {
        // Without an attached BottomContainerView, nothing happens and the state stays unchanged.
        val container = (containerView as? BottomContainerView)?.container ?: return
        // Only the first sync leaves Detached. Later calls keep the sheet's current state.
        if (stateHolder.currentState == BottomContainerState.Detached) {
            stateHolder.updateState(BottomContainerState.Hidden)
        }
        // A repeated call while already collecting does not start a second collector.
        if (collectJob == null) {
            collectJob = scope.launch {
                // Renders again when either flow emits. theme.first is passed as the breakpoint
                // and theme.second as the context.
                combine(controlsViewModel.stateFlow, screenBreakpointThemeProducer.themeFlow) { state, theme -> state to theme }
                    .collect { (state, theme) -> render(container, state, theme.first, theme.second) }
            }
        }
    }

    /** Stops following the controls state while the container view is off the window. */
    fun stopSync() {
        collectJob?.cancel()
        // Clearing the job lets the next syncState start a fresh collector.
        collectJob = null
    }

    private fun render(
        container: ViewGroup,
        state: de.renmezo.oasisplayer.oasisui.controls.ControlsState,
        breakpoint: de.renmezo.oasisplayer.oasisui.controls.OasisControlsView.ScreenBreakpoint,
        context: android.content.Context,
    ) {
        // The adapter may return currentView itself to keep it; only a different instance, or
        // null, causes a swap.
        val newView = adapter?.createView(context, breakpoint, state, contentView)
        if (newView !== contentView) {
            // The old view is first removed from the container, then handed to the adapter's
            // clear.
            contentView?.let { old ->
                container.removeView(old)
                adapter?.clear(old)
            }
            newView?.let { container.addView(it) }
            contentView = newView
        }
        // With no content the sheet hides. New content opens the sheet collapsed only if it was
        // hidden and no recommendations are showing. A collapsed or expanded sheet keeps its
        // state.
        if (newView == null) {
            visibilityField(Visibility.Hidden)
        } else if (visibility == Visibility.Hidden && !recommendationViewModel.stateFlow.value.isVisible) {
            visibilityField(Visibility.Collapsed)
        }
    }

    /**
     * Only an expanded sheet collapses; a hidden sheet stays hidden.
     */
    fun collapse() {
        if (visibility == Visibility.Expanded) visibility = Visibility.Collapsed
    }

    fun close() {
        visibility = Visibility.Hidden
    }
}
