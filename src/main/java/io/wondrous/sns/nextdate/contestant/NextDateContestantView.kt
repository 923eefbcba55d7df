/*
 * A contestant box for a next-date game that adds a date request button, a press-and-hold love
 * meter with fire and embers animations, a date night badge and a blind date countdown to a live
 * contestant view. initView has to run before any content state is set, because it creates the
 * lateinit animationDisplayManager that both state setters use right away. Each state setter first
 * hides the extra controls and resets the animations, then shows the parts that fit the state and
 * the user's role. Love meter presses are counted by LoveMeterTouchListener, raise
 * loveMeterPercent through setLoveMeterPercent and are reported in batches. Every outward event
 * goes through the nullable nextDateCLickListener and is dropped while it is null.
 */
package io.wondrous.sns.nextdate.contestant

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

import androidx.annotation.FloatRange

import com.meetme.util.android.SurfaceViewHelper
import com.meetme.util.android.bindView
import com.meetme.utils.rxjava.addDisposable

import de.renmezo.calrivex.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.model.nextdate.SnsNextDateContestantData
import io.wondrous.sns.data.model.userids.TmgUserId
import io.wondrous.sns.ui.views.lottie.AnimationMedia
import io.wondrous.sns.ui.views.lottie.AnimationMediaCallbacks
import io.wondrous.sns.ui.views.lottie.AssetAnimationMedia
import io.wondrous.sns.ui.views.lottie.BoxAnimationsManager
import io.wondrous.sns.ui.views.lottie.SnsAnimationView
import io.wondrous.sns.util.extensions.applyFlag
import io.wondrous.sns.util.extensions.orFalse
import io.wondrous.sns.views.LiveNextGameContestantView
import io.wondrous.sns.views.NextGameContestantView.ContentState

import java.util.concurrent.TimeUnit


/**
 * layoutResId is what getLayoutResId returns, so a caller can pass a different layout, but the
 * view ids bound below are looked up in that layout.
 */
open class NextDateContestantView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val layoutResId: Int = R.layout.sns_next_date_contestant_view
) : LiveNextGameContestantView<SnsNextDateContestantData>(context, attrs, defStyleAttr) {

    private val dateBtn by bindView<View>(R.id.sns_next_date_contestant_date_btn, this)
    private val dateBtnLoading by bindView<View>(R.id.sns_next_date_contestant_date_btn_loading, this)
    private val fireAnimationView by bindView<LoveOMeterFireAnimationView>(R.id.sns_next_date_contestant_fire_animation_view, this)
    private val loveMeterProgressView by bindView<RoundedProgressView>(R.id.sns_next_date_contestant_love_meter_progress, this)
    private val loveMeterEmbersAnimation by bindView<SnsAnimationView>(R.id.sns_next_date_contestant_love_meter_embers_animation, this)
    private val loveMeterBtn by bindView<View>(R.id.sns_next_date_contestant_love_meter_button, this)
    private val dateNightBadge by bindView<View>(R.id.sns_date_night_badge, this)

    var isContestantSelected: Boolean = false
    private val loveMeterTouchListener = LoveMeterTouchListener()
    private val heartBreakAnimation = AssetAnimationMedia("nextdate-heart-break-lottie.json", priority = Int.MAX_VALUE)
    private val embersAnimation = AssetAnimationMedia("lovemeter-embers.json", priority = Int.MAX_VALUE)
    /**
     * startEmbersAnimation adds this listener on each release. At the first repeat it hides the
     * embers view and removes all listeners, itself included, so it fires only once per run.
     */
    private val stopLoveMeterClickAnimationListener = object : AnimatorListenerAdapter() {
        override fun onAnimationRepeat(animation: Animator) {
            loveMeterEmbersAnimation.visibility = View.GONE
            loveMeterEmbersAnimation.removeAllAnimatorListeners()
        }
    }

    /**
     * Only onMediaFinished does anything here. Both state setters pass this listener with the
     * heart break animation in CONTESTANT_END_ANIMATION.
     */
    val heartBreakAnimationMediaListener = object : AnimationMediaCallbacks {
        override fun onMediaFinished(animationMedia: AnimationMedia) {
            nextDateCLickListener?.onHeartBreakFinished()
        }

        override fun onMediaStarted(media: AnimationMedia?) {}

        override fun onMediaCleared() {}

        override fun onMediaLoaded(media: AnimationMedia?) {}

        override fun onMediaError(media: AnimationMedia?, error: Throwable?) {}

        override fun onMediaSequenceDone() {}
    }

    /**
     * The value is on a 0 to 100 scale: setLoveMeterPercent divides it by 100 and the counting
     * runnable caps it at LOVE_METER_OVERFLOW_PERCENTS. Assigning it directly does not update the
     * progress views.
     */
    @FloatRange
    var loveMeterPercent: Float = 0F
    /**
     * percentPerVote is set through setOneVoteInPercents. votesRemaining limits how many presses
     * can be counted and is lowered by spendVotes.
     */
    private val loveMeterPreferences = LoveMeterPreferences()
    /**
     * This is written by the config subscription but only read on CONTENT_SHOWN, so the badge
     * shows the value as it stood at that state change.
     */
    var isDateNightEnabled = false
    lateinit var animationDisplayManager: BoxAnimationsManager
    var nextDateCLickListener: ClickListener? = null

    override fun getLayoutResId() = layoutResId

    override fun initView(configRepository: ConfigRepository, imageLoader: ImageLoader) {
        super.initView(configRepository, imageLoader)

        animationDisplayManager = BoxAnimationsManager(boxVideoContainer)
        fireAnimationView.configRepository = configRepository
        // The config is fetched on the io scheduler and delivered on the main thread, where the
        // state setters read isDateNightEnabled. A missing date night config counts as disabled.
        // The subscription is kept in disposables.
        disposables.addDisposable(
            configRepository.nextDateConfig
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { config ->
                    isDateNightEnabled = config.getDateNightConfig()?.enabled ?: false
                }
        )

        dateBtn.setOnClickListener { onDateButtonClick() }
        loveMeterBtn.setOnTouchListener(loveMeterTouchListener)
        dateNightBadge.setOnClickListener { nextDateCLickListener?.onCancelled() }

        // The view starts in WAITING, which in both state setters leaves every extra control
        // hidden.
        setContentState(ContentState.WAITING)
    }

    override fun getCallToActionResId(isStreamer: Boolean): Int {
        return if (isStreamer) {
            R.string.sns_next_date_streamer_call_to_action
        } else {
            R.string.sns_next_date_viewer_call_to_action
        }
    }

    var animateTimerEnabled = false
    var blindDateActivated: Boolean = false
    /**
     * When the countdown reaches this many remaining seconds, the blind date ends.
     */
    var blindDateThresholdSeconds: Int = 10

    /**
     * Ticks come every 1000 ms, and the remaining time is truncated to whole seconds, so 9,500 ms
     * shows as 9.
     */
    override fun createCountDownTimer(secondsToCount: Long): CountDownTimer {
        return object : CountDownTimer(TimeUnit.SECONDS.toMillis(secondsToCount), 1000) {
            override fun onFinish() {
                boxTopTimerView.text = formatTimeText(0)
            }

            override fun onTick(millisUntilFinished: Long) {
                val seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                boxTopTimerView.text = formatTimeText(seconds)
                // Seconds 1 to 10 with animateTimerEnabled add an animated digit. Otherwise, any
                // value of 10 or less activates the top timer, including 0 and the last ten
                // seconds when animation is off.
                if ((seconds in 1..10) && animateTimerEnabled) {
                    boxAnimatedTimer.addTimer(seconds.toString())
                    boxTopTimerView.applyFlag(false)
                } else if (seconds <= 10) {
                    boxTopTimerView.isActivated = true
                }
                // The flag is cleared here, so this runs once. For example, with the threshold at
                // 10 it fires on the tick that shows 10 seconds. It shows the name again and tells
                // the listener only if the current user is in the box.
                if (blindDateActivated && seconds <= blindDateThresholdSeconds) {
                    blindDateActivated = false
                    updateContestantNameVisibility()
                    if (currentUserInBox.orFalse()) {
                        nextDateCLickListener?.onBlindDateExpired()
                    }
                }
            }
        }
    }

    /**
     * Every call stops the fire animation, resets its index to -1, clears its image and box
     * animations, and hides all love meter views, the loading indicator and the badge. Any state
     * not matched below stays fully hidden.
     */
    override fun setStreamerContentState(contentState: ContentState) {
        super.setStreamerContentState(contentState)

        fireAnimationView.subscribeNextDate()

        SurfaceViewHelper.setVisible(
            false,
            loveMeterProgressView,
            loveMeterBtn,
            loveMeterEmbersAnimation,
            dateBtnLoading,
            dateNightBadge
        )

        animationDisplayManager.clearAnimations()

        if (fireAnimationView.isAnimating) {
            fireAnimationView.cancelAnimation()
        }
        fireAnimationView.removeAllAnimatorListeners()
        fireAnimationView.currentIndex = -1
        fireAnimationView.setImageDrawable(null)
        when (contentState) {
            ContentState.CONTENT_SHOWN -> {
                loveMeterProgressView.visibility = View.VISIBLE
                dateNightBadge.visibility = if (isDateNightEnabled) View.VISIBLE else View.GONE

                // While content is shown, tapping the video surface reports a cancel.
                surfaceView?.setOnClickListener { nextDateCLickListener?.onCancelled() }
                updateContestantNameVisibility()
            }
            ContentState.CONTESTANT_END_ANIMATION -> {
                animationDisplayManager.playAnimation(heartBreakAnimation, heartBreakAnimationMediaListener)
                updateContestantNameVisibility()
            }
            ContentState.LOADING -> {
                updateContestantNameVisibility()
            }
            else -> {
                /*do nothing*/
            }
        }
    }

    /**
     * Unlike the streamer path, this reset leaves dateBtnLoading as it was.
     */
    override fun setViewerContentState(contentState: ContentState) {
        super.setViewerContentState(contentState)

        fireAnimationView.subscribeNextDate()

        SurfaceViewHelper.setVisible(false, loveMeterBtn, loveMeterProgressView, loveMeterEmbersAnimation, dateNightBadge)

        animationDisplayManager.clearAnimations()

        if (fireAnimationView.isAnimating) {
            fireAnimationView.cancelAnimation()
        }
        fireAnimationView.removeAllAnimatorListeners()
        fireAnimationView.currentIndex = -1
        fireAnimationView.setImageDrawable(null)

        when (contentState) {
            ContentState.CONTENT_SHOWN -> {
                SurfaceViewHelper.setVisible(true, loveMeterProgressView)
                // Only a viewer who is not in the box gets the love meter button and the
                // tap-to-cancel surface.
                if (!currentUserInBox.orFalse()) {
                    loveMeterBtn.visibility = View.VISIBLE
                    surfaceView?.setOnClickListener { nextDateCLickListener?.onCancelled() }
                }
                updateContestantNameVisibility()
                dateNightBadge.visibility = if (isDateNightEnabled) View.VISIBLE else View.GONE

                // updateObscureVisibility is called only for a user in the box once no blind date
                // is active.
                if (!blindDateActivated && currentUserInBox.orFalse()) {
                    updateObscureVisibility()
                }
            }
            ContentState.CONTESTANT_END_ANIMATION -> {
                SurfaceViewHelper.setVisible(false, loveMeterProgressView, loveMeterBtn)
                animationDisplayManager.playAnimation(heartBreakAnimation, heartBreakAnimationMediaListener)
                updateContestantNameVisibility()
            }
            ContentState.LOADING -> {
                SurfaceViewHelper.setVisible(false, loveMeterProgressView, loveMeterBtn)
                updateContestantNameVisibility()
            }
            else -> {
            }
        }
    }

    /**
     * The name stays hidden while a blind date is active. This runs on each state change and when
     * the countdown ends the blind date.
     */
    fun updateContestantNameVisibility() {
        boxContestantName.visibility = if (blindDateActivated) View.GONE else View.VISIBLE
    }

    @SuppressLint("ClickableViewAccessibility")
    inner class LoveMeterTouchListener : View.OnTouchListener {
        /**
         * Presses counted but not yet sent. spendVotes subtracts what it sends.
         */
        var pressCount = 0
        private val longPressRunnable = Runnable { loopEmbersAnimation() }
        private val longPressTimeout by lazy { ViewConfiguration.getLongPressTimeout() }
        /**
         * Each run counts one press while votes remain and raises the meter by percentPerVote,
         * capped at 100. It reposts itself after one second only if the meter was below 100 before
         * the raise. For example, with 30 per vote at 80, the meter is set to 100 and the next run
         * neither raises it nor reposts, so holding longer adds nothing. Holding from 0 counts
         * presses at 0 s, 1 s and 2 s, and the third one triggers a send.
         */
        private val countingVotesRunnable = object : Runnable {
            override fun run() {
                if (pressCount < loveMeterPreferences.votesRemaining) {
                    pressCount++

                    if (loveMeterPercent < LOVE_METER_OVERFLOW_PERCENTS) {
                        val newPercent = loveMeterPercent + loveMeterPreferences.percentPerVote
                        setLoveMeterPercent(if (newPercent < LOVE_METER_OVERFLOW_PERCENTS) newPercent else LOVE_METER_OVERFLOW_PERCENTS.toFloat(), true)
                        loveMeterProgressView.postDelayed(this, TimeUnit.SECONDS.toMillis(1))
                    }
                    // votes are sent in batches of at least three presses
                    if (pressCount >= 3) {
                        spendVotes(pressCount)
                    }
                }
            }
        }

        /**
         * Sends and subtracts only when count is positive and votes remain. The runnable keeps
         * pressCount at or below votesRemaining, so calls with pressCount never drive
         * votesRemaining negative.
         */
        fun spendVotes(count: Int) {
            if (count > 0 && loveMeterPreferences.votesRemaining > 0) {
                nextDateCLickListener?.onLoveMeterTapped(count)
                loveMeterPreferences.votesRemaining -= count
                pressCount -= count
            }

        }

        override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    view.postDelayed(longPressRunnable, longPressTimeout.toLong())
                    view.post(countingVotesRunnable)
                }
                MotionEvent.ACTION_UP -> {
                    view.removeCallbacks(longPressRunnable)
                    // If a long press started the infinite loop, the stop listener added here
                    // hides it at its next repeat. CANCEL does not start the embers.
                    startEmbersAnimation()
                    view.removeCallbacks(countingVotesRunnable)
                    spendVotes(pressCount)
                }
                MotionEvent.ACTION_CANCEL -> {
                    view.removeCallbacks(longPressRunnable)
                    view.removeCallbacks(countingVotesRunnable)
                    spendVotes(pressCount)
                }
            }
            return true
        }
    }

    /**
     * Playback is started only when nothing is running. The stop listener is added anyway, which
     * is how a running loop gets stopped.
     */
    private fun startEmbersAnimation() {
        loveMeterEmbersAnimation.addAnimatorListener(stopLoveMeterClickAnimationListener)
        if (!loveMeterEmbersAnimation.isAnimating) {
            loveMeterEmbersAnimation.visibility = View.VISIBLE
            loveMeterEmbersAnimation.repeatCount = 1
            loveMeterEmbersAnimation.loadMedia(embersAnimation)
        }
    }

    /**
     * No stop listener is added here, so the loop keeps playing until a release adds one.
     */
    private fun loopEmbersAnimation() {
        if (!loveMeterEmbersAnimation.isAnimating) {
            loveMeterEmbersAnimation.visibility = View.VISIBLE
            loveMeterEmbersAnimation.repeatCount = ValueAnimator.INFINITE
            loveMeterEmbersAnimation.loadMedia(embersAnimation)
        }
    }

    /**
     * The same fraction, for example 45 giving 0.45, drives both the progress bar and the fire
     * animation.
     */
    fun setLoveMeterPercent(@FloatRange percent: Float, animated: Boolean) {
        loveMeterPercent = percent
        val progress = percent / 100f
        loveMeterProgressView.animateProgress(progress, animated)
        fireAnimationView.setProgressFraction(progress, animated)
    }

    fun setOneVoteInPercents(percents: Float) {
        loveMeterPreferences.percentPerVote = percents
    }

    override fun setActionButtonsVisibility(isVisible: Boolean) {
        super.setActionButtonsVisibility(isVisible)
        dateBtn.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setActionButtonsState(isEnabled: Boolean) {
        super.setActionButtonsState(isEnabled)
        dateBtn.isEnabled = isEnabled
    }

    /**
     * The buttons stay disabled and loading stays visible until resetDateButton is called.
     */
    private fun onDateButtonClick() {
        setActionButtonsState(false)
        dateBtnLoading.visibility = View.VISIBLE
        nextDateCLickListener?.onDateRequested()
    }

    fun resetDateButton() {
        setActionButtonsState(true)
        dateBtnLoading.visibility = View.GONE
    }

    class LoveMeterPreferences {
        var votesRemaining = 0
        var percentPerVote = 0f
    }

    interface ClickListener {
        fun onDateRequested()

        fun onCancelled()

        fun onLoveMeterTapped(pressCount: Int)

        fun onContestantAction(@TmgUserId tmgUserId: String, actionUrl: String)

        fun onHeartBreakFinished()

        fun onBlindDateExpired()
    }

    companion object {
        /**
         * The upper limit for loveMeterPercent, also used as the cap in the vote counter.
         */
        private const val LOVE_METER_OVERFLOW_PERCENTS = 100
    }
}
