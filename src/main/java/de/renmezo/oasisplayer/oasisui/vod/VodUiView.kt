/*
 * Inflates a playback-controls overlay, checks that every required child is present, and updates
 * those views from several view-model flows while attached to a window. onAttachedToWindow starts
 * collectors on a main-thread scope. The first collector sends each controls state to render,
 * which keeps the previous state in controlsState to spot play/pause changes. The second collector
 * switches the left and right buttons between playlist previous/next and jump back/forward.
 * onDetachedFromWindow cancels only the scope's children, so the same scope can start new
 * collectors after a later reattach.
 */
package de.renmezo.oasisplayer.oasisui.vod

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.viewbinding.ViewBindings

import de.renmezo.oasisplayer.oasisui.OasisUiConfigurationHolder
import de.renmezo.oasisplayer.oasisui.ad.AdCountdownView
import de.renmezo.oasisplayer.oasisui.container.BottomContainerControlsHelper
import de.renmezo.oasisplayer.oasisui.controls.ControlsAction
import de.renmezo.oasisplayer.oasisui.controls.ControlsState
import de.renmezo.oasisplayer.oasisui.controls.ControlsViewModel
import de.renmezo.oasisplayer.oasisui.controls.ControlsVisibilityHelper
import de.renmezo.oasisplayer.oasisui.controls.OasisControlsView
import de.renmezo.oasisplayer.oasisui.disclaimer.DisclaimerView
import de.renmezo.oasisplayer.oasisui.nextvideoteaser.NextVideoTeaserView
import de.renmezo.oasisplayer.oasisui.seekbar.SeekBarView
import de.renmezo.oasisplayer.oasisui.seekbar.ThumbnailImageView
import de.renmezo.oasisplayer.oasisui.servicelocator.getServiceLocator
import de.renmezo.oasisplayer.oasisui.setTextOrHide
import de.renmezo.oasisplayer.widget.control.PlayPauseView

import de.renmezo.calrivex.R

import databinding.VodUiViewBinding

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy

class VodUiView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Previous state seen by render; it is null until the first emission, so the first state never
     * counts as a play/pause transition.
     */
    private var controlsState: ControlsState? = null
    private val binding: VodUiViewBinding
    /**
     * Only this scope's children are cancelled on detach, never the scope itself, so a reattached
     * view can launch into it again.
     */
    private val scope = MainScope()
    private val controlsViewModel = context.getServiceLocator().get(ControlsViewModel::class.java)
    private val jumpControlsViewModel = context.getServiceLocator().get(JumpControlsViewModel::class.java)
    private val playlistViewModel = context.getServiceLocator().get(PlaylistViewModel::class.java)
    private val configurationHolder = context.getServiceLocator().get(OasisUiConfigurationHolder::class.java)

    private val bottomContainerHelper: BottomContainerControlsHelper
    private val visibilityHelper: ControlsVisibilityHelper

    /**
     * Read again on every access, so render always checks the current configuration rather than
     * the value at construction.
     */
    private val showPlaylistButtons: Boolean get() = configurationHolder.currentState.showPlaylistButtons

    init {
        LayoutInflater.from(context).inflate(R.layout.vod_ui_view, this)

        // Every listed child is required; the first missing one fails with its resource name
        fun <T : View> requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(this, id)
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

        // Views checked here without a variable must still be in the layout, but the binding below
        // does not hold them.
        requireChild<AdCountdownView>(R.id.adCountdown)
        requireChild<DisclaimerView>(R.id.ageRestriction)
        val container = requireChild<ConstraintLayout>(com.instabug.all.R.id.container)
        val infoLabel = requireChild<TextView>(R.id.infoLabel)
        requireChild<JumpControlsView>(R.id.jumpControls)
        val leftButton = requireChild<ImageButton>(R.id.leftButton)
        requireChild<NextVideoTeaserView>(R.id.nextVideoTeaser)
        requireChild<PlayPauseView>(R.id.playPauseView)
        val rightButton = requireChild<ImageButton>(R.id.rightButton)
        val seekBarView = requireChild<SeekBarView>(R.id.seekBarView)
        requireChild<ThumbnailImageView>(R.id.thumbnailImageView)
        // The binding is built from the children found above instead of being created by the
        // binding's own inflate method.
        binding = VodUiViewBinding(this, container, infoLabel, leftButton, rightButton, seekBarView)

        // The helper gets this view's scope and only the seek bar as a bottom view.
        bottomContainerHelper = BottomContainerControlsHelper(
            scope, binding.container,
            bottomViews = listOf(binding.seekBarView))

        visibilityHelper = ControlsVisibilityHelper(binding.container)
    }

    private fun render(g: ControlsState) {
        val g0 = controlsState
        controlsState = g
        visibilityHelper.setVisible(g.isVisible)
        // A change from paused to playing, or from playing to paused, shows the controls. For
        // example, a previous state with isPaused true followed by one with isPlaying true
        // dispatches Show.
        if (g0?.isPaused == true && g.isPlaying ||
            g0?.isPlaying == true && g.isPaused) {
            controlsViewModel.dispatch(ControlsAction.Show)
        }

        // In jump mode the left button needs a positive position and the right button needs
        // position below duration. With position 0 and duration 120, left is gone and right is
        // visible. With both null they become 0 and 0, so both are gone. In playlist mode the
        // playlist collector controls visibility instead.
        if (!showPlaylistButtons) {
            binding.leftButton.visibility =
                if ((g.position ?: 0.0) > 0.0) VISIBLE else GONE
            binding.rightButton.visibility =
                if ((g.position ?: 0.0) < (g.duration ?: 0.0)) VISIBLE else GONE
        }

        binding.infoLabel.setTextOrHide(g.infoText)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Applied before the collectors start, so the container matches the helper's current
        // visibility before the first state arrives.
        visibilityHelper.applyState()
        scope.launch {
            controlsViewModel.stateFlow.collect { render(it) }
        }
        scope.launch {
            // Only a change of showPlaylistButtons re-wires the buttons. collectLatest cancels the
            // inner collect that is running when the flag flips, so the playlist and jump
            // collectors never run at the same time.
            configurationHolder.stateFlow
                .distinctUntilChangedBy { it.showPlaylistButtons }
                .collectLatest {
                    if (it.showPlaylistButtons) {
                        binding.leftButton.setImageDrawable(
                            ResourcesCompat.getDrawable(resources, R.drawable.ic_skip_previous, null)
                        )
                        binding.leftButton.setOnClickListener { playlistViewModel.dispatch(PlaylistAction.PlayPrevious) }
                        binding.rightButton.setImageDrawable(
                            ResourcesCompat.getDrawable(resources, R.drawable.ic_skip_next, null)
                        )
                        binding.rightButton.setOnClickListener { playlistViewModel.dispatch(PlaylistAction.PlayNext) }
                        // This collect keeps running while the flow is active, so this branch
                        // stays here until collectLatest cancels it.
                        playlistViewModel.playlistState.collect { state ->
                            binding.leftButton.visibility = if (state.isVisible) VISIBLE else GONE
                            binding.rightButton.visibility = if (state.isVisible) VISIBLE else GONE
                            // A missing previous or next item disables that button and dims its
                            // image to alpha 70 out of 255; the other case restores full alpha.
                            if (state.hasPrevious) {
                                binding.leftButton.isEnabled = true
                                binding.leftButton.imageAlpha = 255
                            } else {
                                binding.leftButton.isEnabled = false
                                binding.leftButton.imageAlpha = 70
                            }
                            if (state.hasNext) {
                                binding.rightButton.isEnabled = true
                                binding.rightButton.imageAlpha = 255
                            } else {
                                binding.rightButton.isEnabled = false
                                binding.rightButton.imageAlpha = 70
                            }
                        }
                    } else {
                        // In jump mode both buttons are always enabled at full alpha, because
                        // leaving playlist mode may have left them disabled and dimmed.
                        binding.leftButton.setImageDrawable(
                            ResourcesCompat.getDrawable(resources, R.drawable.ic_jump_back, null)
                        )
                        binding.leftButton.setOnClickListener { jumpControlsViewModel.dispatch(JumpControlsAction.Backward(isFromTapping = true)) }
                        binding.leftButton.isEnabled = true
                        binding.leftButton.imageAlpha = 255
                        binding.rightButton.setImageDrawable(
                            ResourcesCompat.getDrawable(resources, R.drawable.ic_jump_for, null)
                        )
                        binding.rightButton.setOnClickListener { jumpControlsViewModel.dispatch(JumpControlsAction.Forward(isFromTapping = true)) }
                        binding.rightButton.isEnabled = true
                        binding.rightButton.imageAlpha = 255
                        // While either jump indicator is visible, the controls are forced fully
                        // visible, so they stay shown while a tap jump is indicated.
                        jumpControlsViewModel.state.stateFlow.collect { state ->
                            if (state.isForwardVisible || state.isBackwardVisible) {
                                // Show the controls at once, stopping any running fade animation
                                visibilityHelper.visible = true
                                visibilityHelper.showAnimator.cancel()
                                visibilityHelper.hideAnimator.cancel()
                                visibilityHelper.container.visibility = View.VISIBLE
                                visibilityHelper.container.alpha = 1f
                            }
                        }
                    }
                }
        }
        // The bottom container helper is attached after the collectors have been launched.
        bottomContainerHelper.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        // The helper's job is cancelled on its own as well as through the scope, before the view's
        // own detach runs.
        bottomContainerHelper.attachJob?.cancel()
        scope.coroutineContext.cancelChildren()
        super.onDetachedFromWindow()
    }
}
