/*
 * Shows a compact now-playing bar fed from two sources: cast state updates and a media session
 * whose token comes from OasisRadioController. Attaching to a window registers both listeners and
 * replays any session token that already exists; detaching removes them and unregisters the
 * controller callback. Session events reach renderMediaMetadata and renderPlaybackState through a
 * MediaControllerCompat callback, while cast events go to renderCastState. Both paths write the
 * same title, subtitle, progress and button views and replace the click listeners, so the buttons
 * act on whichever source rendered last. Each path keeps its own last-state field to skip repeated
 * button updates.
 */
package de.renmezo.oasisplayer.oasisui.minicontrols

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import de.renmezo.oasisplayer.cast.OasisCast
import de.renmezo.oasisplayer.cast.OasisCastNoop
import de.renmezo.oasisplayer.cast.OasisCastPlaybackState
import de.renmezo.oasisplayer.cast.OasisCastState
import de.renmezo.oasisplayer.oasisui.ensureOasisTheme
import de.renmezo.oasisplayer.oasisui.setTextOrHide
import de.renmezo.oasisplayer.radio.OasisRadioController
import de.renmezo.calrivex.R

import kotlin.jvm.JvmOverloads

import databinding.MiniControlsBinding

class MiniControlsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : ConstraintLayout(context, attrs) {
    private val binding: MiniControlsBinding

    init {
        // The layout is inflated into this view itself, using the context returned by
        // ensureOasisTheme.
        LayoutInflater.from(ensureOasisTheme(context)).inflate(R.layout.mini_controls_view, this)

        // Every view of the layout is required; a missing one is reported by its resource name.
        fun <T : View> requireView(id: Int): T =
                findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

        // The barrier is checked for presence only and is not kept in the binding.
        requireView<Barrier>(R.id.controlsBarrier)
        binding = MiniControlsBinding(
                this,
                requireView<ProgressBar>(R.id.loadingSpinner),
                requireView<ImageView>(R.id.playPauseButton),
                requireView<ProgressBar>(R.id.progress),
                requireView<ImageView>(R.id.stopButton),
                requireView<TextView>(R.id.subtitle),
                requireView<TextView>(R.id.title)
        )
    }

    /**
     * Each cast command and each cast listener registration goes through this instance.
     */
    private val oasisCast: OasisCastNoop = OasisCast.noopInstance
    /**
     * Both listeners are stored once as fields because every evaluation of a function reference
     * builds a new object, and removal in onDetachedFromWindow must pass the same reference that
     * was added.
     */
    private val castStateListener = this::renderCastState
    private val mediaSessionListener = this::onMediaSessionAvailable

    /**
     * create can return null, so every use below goes through a safe call.
     */
    private val radioDrawable: AnimatedVectorDrawableCompat? =
            AnimatedVectorDrawableCompat.create(context, R.drawable.radio_animation)
    private var mediaController: MediaControllerCompat? = null
    private var mediaControllerCallback: MediaControllerCompat.Callback? = null
    private var lastPlaybackState: OasisCastPlaybackState? = null
    /**
     * Starts at 0, which is PlaybackStateCompat.STATE_NONE, so the first real session state always
     * passes the duplicate check in renderPlaybackState.
     */
    private var previousMediaSessionPlaybackState: Int = 0

    init {
        setBackgroundResource(R.color.oasis_mini_controls_background)
    }

    private fun renderMediaMetadata(metadata: MediaMetadataCompat) {
        with(binding) {
            visibility = View.VISIBLE
            title.setTextOrHide(metadata.getText(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE))
            subtitle.setTextOrHide(metadata.getText(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE))
            // Session metadata has no position here, so the bar is drawn as full (100 of 100).
            progress.max = 100
            progress.progress = 100
        }
    }

    private fun renderPlaybackState(state: PlaybackStateCompat){
        // A repeated state returns early, so listeners and animation callbacks are not rebuilt,
        // e.g. PLAYING followed by PLAYING does nothing the second time.
        if(previousMediaSessionPlaybackState == state.state){
            return
        }
        previousMediaSessionPlaybackState = state.state
        with(binding){
            // The stop listener is set again on every state change and always targets the current
            // mediaController.
            stopButton.setOnClickListener { mediaController?.transportControls?.stop() }

            when(state.state){
                PlaybackStateCompat.STATE_PLAYING -> {
                    loadingSpinner.visibility = View.GONE
                    playPauseButton.visibility = View.VISIBLE
                    playPauseButton.setImageDrawable(radioDrawable)
                    radioDrawable?.start()
                    // Clearing before registering keeps at most one restart callback on the
                    // drawable, even after several PLAYING transitions.
                    radioDrawable?.clearAnimationCallbacks()
                    radioDrawable?.registerAnimationCallback(object: Animatable2Compat.AnimationCallback(){
                        override fun onAnimationEnd(drawable: Drawable?) {
                            // The restart is posted to the button's message queue, so it runs
                            // after onAnimationEnd has returned; this keeps the radio animation
                            // looping.
                            playPauseButton.post {
                                radioDrawable.start()
                            }
                        }
                    })
                    stopButton.visibility = View.VISIBLE
                    playPauseButton.setOnClickListener{
                        mediaController?.transportControls?.pause()
                    }
                }
                PlaybackStateCompat.STATE_PAUSED -> {
                    loadingSpinner.visibility = View.GONE
                    playPauseButton.visibility = View.VISIBLE
                    // The loop callback is removed before stopping, so stopping does not trigger a
                    // restart.
                    radioDrawable?.clearAnimationCallbacks()
                    radioDrawable?.stop()
                    playPauseButton.setImageResource(R.drawable.ic_play)

                    stopButton.visibility = View.VISIBLE
                    playPauseButton.setOnClickListener {
                        mediaController?.transportControls?.play()
                    }
                }
                // While loading, both buttons are hidden and only the spinner shows; any existing
                // click listeners stay attached to the hidden buttons.
                PlaybackStateCompat.STATE_BUFFERING, PlaybackStateCompat.STATE_CONNECTING -> {
                    loadingSpinner.visibility = View.VISIBLE
                    playPauseButton.visibility = View.GONE
                    stopButton.visibility = View.GONE
                }
                else -> {}
            }

        }
    }


    private fun renderCastState(state: OasisCastState) {
        val playback = state.getNowPlaying()
        // Without a now-playing item the whole bar is hidden, as in the else branch below.
        if (playback != null) {
            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE
            }

            val content = playback.contentResource
            with(binding) {
                title.setTextOrHide(content.title)
                subtitle.setTextOrHide(content.subtitle)
                val newState = state.playbackState
                // States are compared by reference, so a repeated state skips rebinding the
                // buttons, while the title, subtitle and progress are still refreshed on every
                // call.
                if (lastPlaybackState !== newState) {
                    lastPlaybackState = newState

                    val playPauseButton = playPauseButton
                    val loadingSpinner = loadingSpinner
                    when (newState) {
                        OasisCastPlaybackState.Playing -> {
                            loadingSpinner.visibility = View.GONE
                            playPauseButton.visibility = View.VISIBLE
                            playPauseButton.setImageResource(R.drawable.ic_pause)
                            playPauseButton.setOnClickListener {
                                oasisCast.pause()
                            }
                        }
                        OasisCastPlaybackState.Paused -> {
                            loadingSpinner.visibility = View.GONE
                            playPauseButton.visibility = View.VISIBLE
                            playPauseButton.setImageResource(R.drawable.ic_play)
                            playPauseButton.setOnClickListener {
                                oasisCast.play()
                            }
                        }
                        OasisCastPlaybackState.Buffering,
                        OasisCastPlaybackState.Loading -> {
                            loadingSpinner.visibility = View.VISIBLE
                            playPauseButton.visibility = View.GONE
                        }
                        else -> {}
                    }
                }

                val type = content.contentType
                // The check ignores case, so "LIVE" also counts as live; a null content type is
                // treated as not live.
                val isLive = type != null && type.equals("live", ignoreCase = true)

                with(progress) {
                    if (isLive) {
                        max = 100
                        progress = 100
                    } else {
                        // A non-live item maps duration and position directly, e.g. duration
                        // 180000 and position 45000 fill the bar to one quarter.
                        max = playback.duration.toInt()
                        progress = playback.position.toInt()
                    }
                }
            }
        } else {
            visibility = View.GONE
        }
    }

    /**
     * Called with each new token: it resets the duplicate guard, detaches the callback from the
     * previous controller, and then binds a fresh controller.
     */
    private fun onMediaSessionAvailable(token: MediaSessionCompat.Token){
        previousMediaSessionPlaybackState = 0
        // The old callback must be unregistered before the field is replaced; otherwise the old
        // controller would keep rendering into this view.
        mediaControllerCallback?.let { mediaController?.unregisterCallback(it) }
        mediaControllerCallback = null
        val controller = MediaControllerCompat(context, token)
        mediaController = controller
        val callback = object: MediaControllerCompat.Callback(){
            override fun onMetadataChanged(metadata: MediaMetadataCompat) {
                renderMediaMetadata(metadata)
            }

            override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
                renderPlaybackState(state)
            }

            // The callback hides the bar and unregisters itself, but mediaControllerCallback still
            // refers to it until the next token or detach.
            override fun onSessionDestroyed() {
                visibility = View.GONE
                controller.unregisterCallback(this)
            }
        }
        mediaControllerCallback = callback
        // The callback runs on the view's handler, so its render calls happen on that handler's
        // thread.
        controller.registerCallback(callback, handler)
        // Current state is rendered at once, instead of waiting for the next change; the playback
        // state is rendered only when metadata is present.
        controller.metadata?.let {
            renderMediaMetadata(it)
            controller.playbackState?.let { state -> renderPlaybackState(state) }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        oasisCast.addCastStateListener(castStateListener)
        OasisRadioController.sessionTokenListeners.add(mediaSessionListener)
        // A token published before attachment is replayed immediately, so the bar reflects an
        // already running session.
        OasisRadioController.sessionToken?.let(mediaSessionListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        oasisCast.removeCastStateListener(castStateListener)
        OasisRadioController.sessionTokenListeners.remove(mediaSessionListener)
        // Only the callback is released; mediaController stays set, so button clicks can still
        // reach it after detaching.
        mediaControllerCallback?.let { mediaController?.unregisterCallback(it) }
        mediaControllerCallback = null
    }
}
