/*
 * Playback overlay that mirrors player state: a spinner while playback is blocked, a pause button
 * while paused, an age-rating label for five seconds when playback starts, and a percentage
 * callback as the position moves. A player supplies UiActions through setActions and pushes each
 * UiState through setState, which detects changes by comparing against lastState. A touch release
 * anywhere on the view calls actions.pause() through the pause button.
 */
package de.renmezo.eve_core.ui.playback

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.view.isVisible

import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.voting.ui.findThemeId
import de.renmezo.oasisplayer.oasisui.UiActions
import de.renmezo.oasisplayer.oasisui.UiInterface
import de.renmezo.oasisplayer.oasisui.UiState
import de.renmezo.oasisplayer.oasisui.UiStateData
import de.renmezo.oasisplayer.oasisui.isPlaybackBlocked

import de.renmezo.calrivex.R

import io.reactivex.android.schedulers.AndroidSchedulers

import io.reactivex.Single
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

import kotlin.math.roundToInt

class CustomUiView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
         : FrameLayout(context, attrs, defStyleAttr), UiInterface, CoroutineScope
{
    override val coroutineContext: MainCoroutineDispatcher = Dispatchers.Main

    // Set by setActions; the touch listener checks isInitialized before it claims a touch.
    private lateinit var actions: UiActions

    // Each lookup resolves on first use, which comes after init has inflated the layout.
    private val progress: ProgressBar by lazy { findViewById<ProgressBar>(R.id.ui_progress) }
    private val pauseButton: ImageButton by lazy { findViewById<ImageButton>(R.id.ui_pause_icon) }
    private val ageInfo: TextView by lazy { findViewById<TextView>(R.id.ui_age_rating) }

    // Previous state passed to setState; it is null until the first call, so the first state never
    // counts as a start of playback.
    var lastState : UiState? = null
    private var updateListener: ((Int) -> Unit)? = null

    init {
        // Throws if DesignSystem has no instance yet, so one must exist before this view is
        // constructed.
        val designSystem = DesignSystem.instance!!

        LayoutInflater.from(context)
                .inflate(R.layout.voting_player_ui, this, false)
                .also { addView(it) }


        // Applies a default state right away; lastState is null here, so the age-rating branch
        // cannot run before countdownDisposable is initialized further down.
        setState(UiStateData())

        // Consumes only the down event, and only once a player has set the actions, so the
        // release is delivered; a release anywhere on the view clicks the pause button.
        setOnTouchListener { _: View, motionEvent: MotionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_UP -> {
                    pauseButton.performClick()
                }
            }
            motionEvent.action == MotionEvent.ACTION_DOWN && ::actions.isInitialized
        }

        pauseButton.setOnClickListener{ actions.pause()
         }

        val themeId = findThemeId(this)
        val labelText = designSystem.getTheme(themeId).styles.labeltext
        DesignSystem.applyTypography(ageInfo, labelText?.small)
        DesignSystem.setTextColor(ageInfo, designSystem.getTheme(themeId).colors.light.v900, designSystem.getTheme(themeId).emphasis.high)
    }

    override fun setActions(actions: UiActions) {
        this.actions = actions
    }

    override fun setState(state: UiState) {
        progress.isVisible = state.isPlaybackBlocked
        pauseButton.isVisible = state.isPaused && !state.isPlaybackBlocked

        // Shows the rating only on a change from not playing to playing with a non-empty playlist,
        // and only while no rating is already shown.
        if (lastState?.isPlaying == false && state.isPlaying && state.playlist.isNotEmpty() && ageInfo.text.isBlank()) {
            countdownDisposable?.dispose()

            // Falls back to 12 when the first playlist item has no age restriction.
            val rating = state.playlist.first().ageRestriction ?: 12
            ageInfo.text = rating.toString()
            ageInfo.visibility = View.VISIBLE

            // Hide the age rating again after five seconds, also if the timer fails
            countdownDisposable =
                Single.timer(5L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ hideInfo() }, { hideInfo() })
        }

        if (state.isPlaying &&
            lastState?.position != state.position) {
            val position = state.position
            val duration = state.duration
            if (position != null &&
                duration != null &&
                position > INITIAL_VALUE &&
                duration > INITIAL_VALUE) {

                // Example: position 30.0 and duration 120.0 give 3000/120 = 25; the result is then
                // clamped to the range 0..100.
                val percentage = (position*100/duration).roundToInt()
                    .coerceAtMost(100)
                    .coerceAtLeast(0)

                updateListener?.invoke(percentage)
            }
        }

        // Stored last, so every comparison above sees the previous state.
        lastState = state
    }

    private fun hideInfo() {
        ageInfo.visibility = View.GONE
        ageInfo.text = ""
    }

    fun setUpdateListener(callback: (Int) -> Unit) {
        updateListener = callback
    }

    override fun onDetachedFromWindow() {
        // Stops a pending timer so hideInfo does not run after the view has left the window.
        countdownDisposable?.dispose()
        super.onDetachedFromWindow()
    }

    private var countdownDisposable: Disposable? = null

    companion object {
        const val INITIAL_VALUE = 0
    }

}
