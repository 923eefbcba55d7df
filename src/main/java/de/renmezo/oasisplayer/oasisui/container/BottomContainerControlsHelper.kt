/*
 * Links a bottom container's slide position to nearby views: onAttachedToWindow reads the peek
 * height and collects the shared controller's state flow, and each update shifts the given views'
 * bottom margins and fades the container. Base margins are captured once at construction, so
 * offsets add to the originals instead of accumulating.
 */
package de.renmezo.oasisplayer.oasisui.container

import android.view.View
import android.view.ViewGroup
import de.renmezo.oasisplayer.InternalOasisApi
import de.renmezo.oasisplayer.oasisui.servicelocator.getServiceLocator
import de.renmezo.oasisplayer.utils.OasisUtils
import de.renmezo.calrivex.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.abs

@InternalOasisApi
class BottomContainerControlsHelper(
    private val scope: CoroutineScope,
    private val container: View,
    private val focusOnCollapsed: View? = null,
    bottomViews: List<View> = listOf()
) {

    private val controller = container.context.getServiceLocator()
        .get(BottomContainerController::class.java)

    private val bottomViewMargins =
        bottomViews.map {
            val params = it.layoutParams as? ViewGroup.MarginLayoutParams
            it to (params?.bottomMargin ?: 0)
        }

    internal var attachJob: Job? = null
    private var peekHeight: Int = 0

    fun onAttachedToWindow() {
        peekHeight =
            OasisUtils.resolveDimenAttr(R.attr.oasisBottomContainerPeekHeight, container.context)
                .toInt()
        // Cancelling first keeps repeated attaches from running two collectors at once.
        attachJob?.cancel()
        attachJob = scope.launch {
            controller.stateHolder.stateFlow.collect(::onStateUpdate)
        }
    }

    private fun onStateUpdate(state: BottomContainerState) {
        val o = state.slideOffset
        if (o <= 0f) {
            bottomViewMargins.forEach {
                // A peek height of 100 and an offset of -0.25 give 100 - 25 = 75; offset 0 gives
                // 100, and offset -1 gives 0.
                val offset = peekHeight - (abs(o) * peekHeight).toInt()
                val params = it.first.layoutParams as? ViewGroup.MarginLayoutParams ?: return@forEach
                params.bottomMargin = it.second + offset
                it.first.layoutParams = params
            }
        }
        if (o >= 0f) {
            // Offset 0 gives full opacity and offset 1 gives none; at exactly 0, both the margin
            // and alpha branches run.
            container.alpha = (1.0 - 1.0 * o).toFloat()
        }
        if (state is BottomContainerState.Collapsed) {
            focusOnCollapsed?.requestFocus()
        }
    }
}
