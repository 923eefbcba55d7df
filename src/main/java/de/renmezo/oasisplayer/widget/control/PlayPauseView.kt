/*
 * Shows the play-pause button or a loading spinner, following the state flow of a
 * PlayPauseViewModel taken from the service locator. Clicks go to that view model as a Click
 * action. While the view is attached, each emitted state is passed to render, which sets the
 * view's visibility, picks the button icon and stores a label in the button's tag.
 */
package de.renmezo.oasisplayer.widget.control

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import databinding.PlayPauseViewBinding
import de.renmezo.oasisplayer.oasisui.servicelocator.getServiceLocator
import de.renmezo.calrivex.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class PlayPauseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Lives as long as the view; detaching cancels only its children, so a later attach can start
     * collecting again.
     */
    private val scope = MainScope()
    private val viewModel: PlayPauseViewModel = this.context.getServiceLocator().get(PlayPauseViewModel::class.java)
    private val binding: PlayPauseViewBinding

    init {
        LayoutInflater.from(context).inflate(R.layout.play_pause_view, this)
        binding = PlayPauseViewBinding.bind(this)

        binding.playPauseButton.setOnClickListener { viewModel.dispatch(PlayPauseAction.Click) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        scope.launch {
            viewModel.state.collect { render(it) }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Stops collecting, so a detached view is no longer updated.
        scope.coroutineContext.cancelChildren()
    }

    private fun render(state: PlayPauseState) {
        // Hidden removes the whole view from layout.
        visibility = if (state != PlayPauseState.Hidden) View.VISIBLE else View.GONE
        @Suppress("NestedBlockDepth")
        if (state == PlayPauseState.ShowLoading) {
            binding.loadingSpinner.visibility = View.VISIBLE
            binding.playPauseButton.visibility = View.GONE
        } else {
            binding.playPauseButton.visibility = View.VISIBLE
            binding.loadingSpinner.visibility = View.GONE
            // ShowPlay falls to the play icon, and so does Hidden, whose view is already gone.
            val (drawableRes, contentDescription) = when (state) {
                PlayPauseState.ShowPause -> R.drawable.ic_pause to "pause"
                PlayPauseState.ShowReplay -> R.drawable.ic_replay to "replay"
                else -> R.drawable.ic_play to "play"
            }
            binding.playPauseButton.setImageResource(drawableRes)
            binding.playPauseButton.tag = contentDescription
        }
    }
}
