/*
 * Draws one contestant box in the next-guest game on top of the shared live next-game contestant
 * view. It adds a gift count, a pulsing queue label, a one-second countdown and an end-of-turn
 * overlay animation. initView must run first. It reads the next-guest config to decide whether the
 * last ten seconds use the animated timer, and it routes the join hint to the listener. When the
 * streamer or viewer state becomes CONTESTANT_END_ANIMATION, the loading views are hidden and a
 * pop-in then fade-out plays. Each state change first cancels any running end sequence.
 */
package io.wondrous.sns.nextguest

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.SurfaceView
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import com.meetme.util.android.SurfaceViewHelper
import com.meetme.util.android.bindView
import com.meetme.utils.rxjava.addDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.model.nextguest.NextGuestContestantData
import io.wondrous.sns.util.extensions.applyFlag
import io.wondrous.sns.util.extensions.letBoth
import io.wondrous.sns.util.extensions.orFalse
import io.wondrous.sns.views.LiveNextGameContestantView
import io.wondrous.sns.views.NextGameContestantView.ContentState
import java.util.concurrent.TimeUnit
import sns.experimental.SnsFutureInternal

@SnsFutureInternal
class NextGuestContestantView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val layoutResId: Int = R.layout.sns_next_guest_contestant_view
) : LiveNextGameContestantView<NextGuestContestantData>(context, attrs, defStyleAttr) {

    /**
     * Gets end-animation and join-hint callbacks; while it is null those events are dropped.
     */
    var nextGuestListener: Listener? = null
    /**
     * Stays false until the config emits, so early ticks only activate the top timer.
     */
    private var countdownAnimationEnabled = false
    /**
     * Holds the running end sequence so that a state change can cancel it; it is null when none is
     * running.
     */
    private var endAnimatorSet: AnimatorSet? = null

    /** Pulses the queue count label when the count changes; the page cancels it when the game ends. */
    var queueAnimator: Animator? = null
        private set

    // region end game

    private val endContestantView: View by bindView(R.id.sns_next_guest_contestant_end_overlay, this)
    private val giftCountView: TextView by bindView(R.id.sns_next_guest_contestant_gift_count, this)

    // endregion end game

    override fun getLayoutResId() = layoutResId

    /** The contestant's gift count; hidden while it is 0. */
    fun setGiftCount(giftCount: Int) {
        giftCountView.text = giftCount.toString()
        // Negative counts are hidden too, since only counts above 0 show; the text is set even
        // when hidden.
        giftCountView.visibility = if (giftCount > 0) View.VISIBLE else View.GONE
    }

    override fun setQueueCount(queueCount: Int) {
        super.setQueueCount(queueCount)
        // The previous pulse is cancelled first, so rapid updates do not leave two animators
        // fighting over the label's alpha.
        queueAnimator?.cancel()
        queueAnimator = ObjectAnimator.ofFloat(findViewById<View>(R.id.sns_next_game_waiting_in_queue), View.ALPHA, 0.5F, 1F)
            .setDuration(500L).apply { start() }
    }

    override fun attachSurfaceView(
        surfaceView: SurfaceView
    ) {
        super.attachSurfaceView(surfaceView)

        // full screen click only for the broadcaster or a user who is not in the box
        if (broadcaster == true || !currentUserInBox.orFalse()) {
            surfaceView.setOnClickListener {
                // Runs only when both contestantData and mainClickListener are non-null; the
                // client id is printed as unsigned, so -1 becomes "4294967295".
                letBoth(contestantData, mainClickListener) { data, listener ->
                    listener.onContestantClick(data.userNetworkId, Integer.toUnsignedString(data.streamClientId))
                }
            }
        }
    }

    override fun getCallToActionResId(isStreamer: Boolean): Int {
        return if (isStreamer) {
            R.string.sns_next_guest_streamer_call_to_action
        } else {
            R.string.sns_next_guest_viewer_call_to_action
        }
    }

    override fun createCountDownTimer(seconds: Long): CountDownTimer {
        // Ticks every 1000 ms over the whole span, e.g. 30 seconds gives a 30000 ms timer.
        return object : CountDownTimer(
            TimeUnit.SECONDS.toMillis(seconds),
            TimeUnit.SECONDS.toMillis(1)
        ) {
            override fun onTick(remainingInMilliSec: Long) {
                // toSeconds truncates, so 9400 ms left reads as 9.
                val remaining = TimeUnit.MILLISECONDS.toSeconds(remainingInMilliSec)

                boxTopTimerView.text = formatTimeText(remaining)

                // From 10 down to 1 with animation on, each second adds an animated digit and
                // clears the top timer's flag. With animation off, or at 0 or below, the top timer
                // is only activated. At 11 or more neither branch runs.
                if (remaining in 1..10 && countdownAnimationEnabled) {
                    boxAnimatedTimer.addTimer(remaining.toString())
                    boxTopTimerView.applyFlag(false)

                } else if (remaining <= 10L) {
                    boxTopTimerView.isActivated = true
                }
            }

            override fun onFinish() {
                // Shows 0 at the end whatever the last tick showed.
                boxTopTimerView.text = formatTimeText(0)
            }
        }
    }

    override fun initView(configRepository: ConfigRepository, imageLoader: ImageLoader) {
        super.initView(configRepository, imageLoader)

        // The subscription is added to disposables; observing on the main thread means the flag is
        // written on the UI thread where onTick reads it.
        disposables.addDisposable(configRepository.nextGuestConfig
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { config ->
                countdownAnimationEnabled = config.isMuteEnabled()
            })
        // The viewer's "Tap join" hint, shown while they can join, joins the line.
        findViewById<View>(R.id.sns_next_game_action_hint).setOnClickListener { nextGuestListener?.onJoinClicked() }
    }

    @SuppressLint("Recycle")
    private fun playEndContestantAnimation() {
        // Starts transparent at 1.5x so the pop-in grows down to full size as it fades in.
        endContestantView.run {
            alpha = 0F
            scaleY = 1.5F
            scaleX = 1.5F
        }

        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(endContestantView, View.ALPHA, 1F).setDuration(1000L),
                ObjectAnimator.ofFloat(endContestantView, View.SCALE_X, 1F).setDuration(1000L),
                ObjectAnimator.ofFloat(endContestantView, View.SCALE_Y, 1F).setDuration(1000L)
            )
            // Overshoot lets the scale dip past 1 before it settles.
            interpolator = OvershootInterpolator()
        }.also { endAnimator ->
            ObjectAnimator.ofFloat(endContestantView, View.ALPHA, 0F).setDuration(1000L).also {
                // The overlay holds fully visible for 500 ms before its 1 s fade, so the whole
                // sequence takes 2500 ms.
                it.startDelay = 500L
            }.also { fadeOutAnimator ->

                endAnimatorSet = AnimatorSet().apply {
                    playSequentially(endAnimator, fadeOutAnimator)
                    addListener(object : AnimatorListenerAdapter() {
                        // Android calls onAnimationEnd after onAnimationCancel, so this flag keeps
                        // a cancelled run from resetting the view or notifying the listener.
                        private var cancelled = false

                        override fun onAnimationEnd(animation: Animator) {
                            if (cancelled) return
                            endAnimatorSet = null
                            // The view is reset to waiting before the listener hears the animation
                            // finished.
                            resetToWaiting()

                            nextGuestListener?.onEndAnimationFinished()
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            cancelled = true
                            endAnimatorSet = null
                            // Hides the overlay at once, since a cancel can stop it partway
                            // through the pop-in or fade.
                            endContestantView.alpha = 0F
                        }
                    })
                    start()
                }
            }
        }
    }

    override fun setStreamerContentState(contentState: ContentState) {
        super.setStreamerContentState(contentState)
        // The cancel runs after super on every state change, so a repeated
        // CONTESTANT_END_ANIMATION restarts the sequence from scratch.
        endAnimatorSet?.cancel()

        when (contentState) {
            ContentState.CONTENT_SHOWN -> {
                // Only the streamer's CONTENT_SHOWN state sets the name flag; the viewer path
                // never does.
                boxContestantName.applyFlag(true)
            }
            ContentState.CONTESTANT_END_ANIMATION -> {
                // The loading views are hidden so the overlay plays over the contestant rather
                // than the loading state.
                SurfaceViewHelper.setVisible(false, boxLoadingContainer, boxWaitingLoadingBg)

                playEndContestantAnimation()
            }
            else -> {
            }
        }
    }

    override fun setViewerContentState(contentState: ContentState) {
        super.setViewerContentState(contentState)
        endAnimatorSet?.cancel()

        when(contentState) {
            ContentState.CONTESTANT_END_ANIMATION -> {
                SurfaceViewHelper.setVisible(false, boxLoadingContainer, boxWaitingLoadingBg)

                playEndContestantAnimation()
            }
            else -> {
            }
        }
    }

    /**
     * Implemented by the page hosting this view; both calls come on the UI thread from animator
     * and click callbacks.
     */
    interface Listener {
        fun onEndAnimationFinished()

        fun onJoinClicked()
    }

    companion object
}
