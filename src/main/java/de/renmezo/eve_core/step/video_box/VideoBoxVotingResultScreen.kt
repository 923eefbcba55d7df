/*
 * Shows video-box voting results in either a multiplayer or a single-player view, chosen by
 * whether the step has more than one player. bindState shows a progress bar while the step is
 * loading, and otherwise binds and reveals the chosen view. show and reset go to whichever view
 * the last bound state selected. The previous state is kept so that the first loaded state after a
 * loading one triggers show.
 */
package de.renmezo.eve_core.step.video_box

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import de.renmezo.eve_core.step.base.ContentScreen
import de.renmezo.eve_core.step.base.ScreenState
import de.renmezo.calrivex.R

class VideoBoxVotingResultScreen @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ContentScreen {

    private val multiView by lazy { findViewById<MultiplayerResultView>(R.id.multi_result_view) }
    private val singleView by lazy { findViewById<SingleplayerResultView>(R.id.single_result_view) }
    private val progressBar by lazy { findViewById<ProgressBar>(R.id.result_progress) }
    private var multiplayer = false
    private var resultState: ScreenState.VideoBoxesResultsState? = null

    override fun show() {
        if(multiplayer) multiView.show() else singleView.show()
    }

    /**
     * Hiding is a no-op for this screen.
     */
    override fun hide() {}

    override fun reset() {
        if(multiplayer) multiView.reset() else singleView.reset()
    }

    fun bindState(state: ScreenState.VideoBoxesResultsState) {
        val step = state.step
        // A null player list counts as zero players, so zero or one player selects the
        // single-player view.
        multiplayer = (step.players?.size ?: 0) > 1

        if(step.isLoading == true) {
            progressBar.visibility = View.VISIBLE
            // The loading state is stored without binding, so the next loaded state can detect the
            // loading-to-loaded change below.
            resultState = state
            return
        } else {
            progressBar.visibility = View.GONE
        }

        if(multiplayer) {
            multiView.bindState(step)
            multiView.visibility = View.VISIBLE
        } else {
            singleView.bindState(step)
            singleView.visibility = View.VISIBLE
        }

        // This fires only on an exact true-to-false change; a null isLoading on either side does
        // not call show.
        if(resultState?.step?.isLoading == true && step.isLoading == false) {
            show()
        }

        resultState = state
    }
}
