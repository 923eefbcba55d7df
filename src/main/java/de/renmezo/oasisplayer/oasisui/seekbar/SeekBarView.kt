/*
 * Shows playback position, duration, buffered progress, ad markers and the video title, driven by
 * SeekbarViewModel state. When attached, it collects the view model's state flow on a main-thread
 * scope and renders each state. It also gives the thumbnail view model a function that reads the
 * seek bar's vertical range. When detached, it cancels that collection and clears the function.
 * Touch drags on the bar go back to the view model as Seeking actions, and release sends
 * SeekingFinished.
 */
package de.renmezo.oasisplayer.oasisui.seekbar

import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.SeekBarViewBinding
import de.renmezo.oasisplayer.oasisui.servicelocator.getServiceLocator
import de.renmezo.oasisplayer.widget.control.FullscreenButton
import de.renmezo.oasisplayer.widget.control.MarkerSeekBar
import de.renmezo.calrivex.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class SeekBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned in the first init block, which runs before the second one, so the listener setup
     * there can use it.
     */
    private val binding: SeekBarViewBinding

    init {
        // Inflating with this as root attaches the layout's children here, which lets bindViews
        // find them with findViewById.
        LayoutInflater.from(context).inflate(R.layout.seek_bar_view, this)
        binding = bindViews()
    }

    private val mainScope = MainScope()
    private val timeBuilder = StringBuilder()

    private val seekbarViewModel: SeekbarViewModel = context.getServiceLocator().get(SeekbarViewModel::class.java)
    private val thumbnailViewModel: ThumbnailViewModel = context.getServiceLocator().get(ThumbnailViewModel::class.java)

    private val scope = mainScope

    init {
        binding.seekbar.setOnSeekBarChangeListener(OnSeekBarChangeListenerImpl())
    }

    // Looks up the views of the inflated layout and fails on the first one that is missing
    private fun bindViews(): SeekBarViewBinding {
        // missingId moves ahead before each lookup, so the exception names the first absent view;
        // if the seekbar is missing it holds R.id.seekbar when thrown.
        var missingId = R.id.fullscreenButton
        if (findViewById<FullscreenButton>(R.id.fullscreenButton) != null) {
            missingId = R.id.seekbar
            val seekbar: MarkerSeekBar? = findViewById(R.id.seekbar)
            if (seekbar != null) {
                missingId = R.id.videoDurationText
                val videoDurationText: TextView? = findViewById(R.id.videoDurationText)
                if (videoDurationText != null) {
                    missingId = R.id.videoPositionText
                    val videoPositionText: TextView? = findViewById(R.id.videoPositionText)
                    if (videoPositionText != null) {
                        missingId = R.id.videoTitle
                        val videoTitle: TextView? = findViewById(R.id.videoTitle)
                        if (videoTitle != null) {
                            return SeekBarViewBinding(this, seekbar, videoDurationText, videoPositionText, videoTitle)
                        }
                    }
                }
            }
        }
        val resourceName = resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The bound reference holds this seek bar, so it is cleared again in onDetachedFromWindow.
        thumbnailViewModel.rangeProvider = binding.seekbar::getVerticalRangOnScreen
        scope.launch {
            seekbarViewModel.stateFlow.collect {
                render(it)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // cancelChildren stops the collector but keeps the MainScope job alive, so a later
        // onAttachedToWindow can launch a new one.
        scope.coroutineContext.cancelChildren()
        thumbnailViewModel.rangeProvider = null
    }

    private fun render(state: SeekbarState) {
        // A hidden state skips every update, so the views keep the last values rendered while
        // visible.
        if (!state.isVisible) return

        val seekHeadPositionMillis = state.seekHeadPositionMillis
        val progressMillis = state.progressMillis
        val isUserSeeking = state.isUserSeeking
        val durationMillis = state.durationMillis
        // While the user seeks, the labels follow the seek head instead of playback progress.
        updateTimeLabels(
            if (isUserSeeking) seekHeadPositionMillis.toInt() else progressMillis.toInt(),
            durationMillis.toInt())

        binding.seekbar.apply {
            // max is set before progress because setProgress clamps to the current max.
            max = durationMillis.toInt()
            // During touch seeking, the thumb is left where the finger put it; only key seeking
            // moves it to the seek head.
            if (isUserSeeking.not()) setProgress(progressMillis.toInt(), false)
            else if (state.isUserSeekingByKey) setProgress(seekHeadPositionMillis.toInt(), false)
            secondaryProgress =  state.bufferProgressMillis.toInt()
            setMarkers(state.adRollMarkers)
        }
        binding.videoTitle.apply {
            val videoTitle = state.videoTitleState
            visibility = if (!videoTitle.isVisible) View.GONE else View.VISIBLE
            text = videoTitle.title
        }
    }

    private inner class OnSeekBarChangeListenerImpl : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(
            seekBar: SeekBar,
            progress: Int,
            fromUser: Boolean,
        ) {
            // Progress set by render arrives with fromUser false and is ignored, so rendering does
            // not dispatch seeks back to the view model.
            if (!fromUser) return
            seekbarViewModel.dispatch(SeekbarActions.Seeking(seekBar.progress.toLong()))
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
        }

        /**
         * Release ends the seek; no action is sent on touch start, since Seeking comes from
         * progress changes.
         */
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            seekbarViewModel.dispatch(SeekbarActions.SeekingFinished)
        }
    }

    private fun updateTimeLabels(currentProgressInMs: Int, durationInMs: Int) {
        // Integer division drops partial seconds, so 61_999 ms becomes 61 s and formats as 01:01.
        val timeInSec = (currentProgressInMs / 1000).toLong()
        binding.videoPositionText.apply {
            // timeBuilder is shared scratch space for both calls; each call returns its own
            // String, so the second call leaves the first result unchanged.
            val sDuration = DateUtils.formatElapsedTime(timeBuilder, timeInSec)
            val duration = DateUtils.formatElapsedTime(
                timeBuilder, (durationInMs / 1000).toLong()
            )
            text = sDuration
            binding.videoDurationText.text = context.getString(R.string.seekbar_duration_text, duration)
        }
    }

}
