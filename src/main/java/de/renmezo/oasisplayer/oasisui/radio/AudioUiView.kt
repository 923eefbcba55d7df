/*
 * Shows the title of the player's current resource in a constraint layout that also holds a
 * fullscreen button, a play-pause view and a seekbar spacer. Construction inflates the layout,
 * checks the required children in a fixed order and builds the binding around the title view. A
 * missing child aborts construction with an exception naming that view's resource. While the view
 * is attached, a main-thread coroutine collects the controls view model's state and updates the
 * title only when the current resource changes. Detaching cancels that collection but keeps the
 * scope usable for the next attach.
 */
package de.renmezo.oasisplayer.oasisui.radio

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.instabug.all.R as InstabugR
import de.renmezo.oasisplayer.oasisui.controls.ControlsViewModel
import de.renmezo.oasisplayer.oasisui.currentResource
import de.renmezo.oasisplayer.oasisui.servicelocator.getServiceLocator
import de.renmezo.oasisplayer.oasisui.setTextOrHide
import de.renmezo.oasisplayer.widget.control.FullscreenButton
import de.renmezo.oasisplayer.widget.control.PlayPauseView
import de.renmezo.calrivex.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import databinding.AudioUiBinding
import androidx.viewbinding.ViewBindings

class AudioUiView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    /**
     * MainScope runs on the main dispatcher. Only its children are cancelled on detach and the
     * scope itself never is, so each new attach can launch a collector again.
     */
    private val scope: CoroutineScope = MainScope()
    /**
     * Resolved once at construction, so the context's service locator must already provide a
     * ControlsViewModel when this view is inflated.
     */
    private val viewModel: ControlsViewModel =
        context.getServiceLocator().get(ControlsViewModel::class.java)
    private val binding: AudioUiBinding

    init {
        LayoutInflater.from(context).inflate(R.layout.audio_ui_view, this)
        // All child views of the layout are required; report the first one that is missing
        var missingId = R.id.fullscreenButton
        // Title stays null whenever any earlier lookup fails, so the single null check below
        // covers every missing view, while missingId holds the id that failed.
        var title: TextView? = null
        val fullscreenButton: FullscreenButton? = ViewBindings.findChildViewById(this, R.id.fullscreenButton)
        if (fullscreenButton != null) {
            missingId = R.id.playPauseView
            val playPauseView: PlayPauseView? = ViewBindings.findChildViewById(this, R.id.playPauseView)
            if (playPauseView != null) {
                missingId = R.id.seekbarSpacer
                val seekbarSpacer: Space? = ViewBindings.findChildViewById(this, R.id.seekbarSpacer)
                if (seekbarSpacer != null) {
                    missingId = InstabugR.id.title
                    title = ViewBindings.findChildViewById(this, InstabugR.id.title)
                }
            }
        }
        if (title == null) {
            val resourceName = resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        // Only the title is handed to the binding; the other three views are looked up just to
        // prove that they exist.
        binding = AudioUiBinding(this, title)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scope.launch {
            // Two states count as equal when their current resources are equal, so changes that
            // keep the same resource emit nothing. The first state always passes through, so the
            // title is set right after attach.
            viewModel.stateFlow.distinctUntilChanged { old, new -> old.currentResource == new.currentResource }
                .collect { state ->
                    val resource = state.currentResource
                    binding.title.setTextOrHide(resource?.title)
                }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the running collector, so a detached view does not keep updating its title and the
        // collector does not pile up across repeated attaches.
        scope.coroutineContext.cancelChildren()
    }
}
