/*
 * Drives a ConstraintLayout that shows the next game contestant, with a video slot, a name,
 * timers, a queue label and action buttons. initView inflates the layout chosen by the subclass,
 * so it must run before imageLoader or the bound views are used. setContentState records the state
 * and then sends it to either the streamer variant or the viewer variant, depending on
 * broadcaster; while broadcaster is null, no view changes. startCountdown, clearTimers and
 * onDetachedFromWindow share the single countDownTimer, and resetToWaiting tears down the surface,
 * the state and the timers in one step.
 */
package io.wondrous.sns.views

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.meetme.util.android.SurfaceViewHelper
import com.meetme.util.android.bindView

import de.renmezo.calrivex.R

import io.reactivex.disposables.CompositeDisposable
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.broadcast.view.SnsVideoContainerLayout
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.model.orNoName
import io.wondrous.sns.util.extensions.applyFlag
import io.wondrous.sns.util.extensions.inflate
import io.wondrous.sns.util.extensions.orFalse
import io.wondrous.sns.views.NextGameContestantView.ClickListener
import io.wondrous.sns.views.NextGameContestantView.ContentState
import io.wondrous.sns.views.timer.CountdownTimerView

import java.util.concurrent.TimeUnit


/**
 * T is only the type of contestantData; subclasses provide the layout, the call-to-action string
 * and the CountDownTimer.
 */
abstract class LiveNextGameContestantView<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), NextGameContestantView {

    /** public lateinit vars */
    lateinit var imageLoader: ImageLoader

    /**
     * Holds the one running countdown. startCountdown cancels it before replacing it, and
     * clearTimers and onDetachedFromWindow cancel it and set it to null.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Read only by updateObscureVisibility: when true, the obscure view shows and the name hides.
     */
    private var obscured = false
    var mainClickListener: ClickListener? = null
    var broadcaster: Boolean? = null
    var currentUserInBox: Boolean? = null
    /**
     * Re-applies the waiting layout only while the state is WAITING, so a change here does not
     * disturb the layout of the other states.
     */
    var currentUserCanJoinGame = false
        set(value) {
            field = value
            if (currentContentState === ContentState.WAITING) {
                updateWaitingVisibility()
            }
        }
    /**
     * Set back to null by resetToWaiting.
     */
    var contestantData: T? = null
    /**
     * Recorded by setContentState even when broadcaster is null and nothing is drawn.
     */
    var currentContentState: ContentState? = null

    var surfaceView: SurfaceView? = null

    /**
     * Runtime switch; setQueueCount shows the label only when this switch, the resource flag and a
     * positive count all agree.
     */
    var showQueueCountEnabled = true

    val disposables = CompositeDisposable()

    /**
     * Because of the short-circuit in setQueueCount, the resource is read only once that method
     * gets past the first two conditions.
     */
    private val showQueueCount: Boolean by lazy {
        resources.getBoolean(R.bool.sns_show_nd_contestant_view_queue_count_label)
    }

    // True while the queue count label is hidden
    private var queueEmpty = true

    /**
     * These views come from the layout inflated in initView.
     */
    val boxVideoContainer: SnsVideoContainerLayout by bindView(R.id.sns_next_date_contestant_video_container, this)
    val boxContestantName: TextView by bindView(R.id.sns_next_date_contestant_name, this)
    val boxTopTimerView: TextView by bindView(R.id.sns_next_date_contestant_timer, this)
    val boxAnimatedTimer: CountdownTimerView by bindView(R.id.animated_timer, this)
    val boxWaitingLoadingBg: View by bindView(R.id.sns_next_date_contestant_waiting_loading_bg, this)
    val boxLoadingContainer: View by bindView(R.id.sns_next_date_contestant_loading, this)
    val nextBtnLoading: View by bindView(R.id.sns_next_game_contestant_next_btn_loading, this)
    private val nextBtn: View by bindView(R.id.sns_next_game_contestant_next_btn, this)
    private val boxContestantLoadingImage: ImageView by bindView(R.id.sns_next_date_contestant_loading_image, this)
    private val boxActionHint: View by bindView(R.id.sns_next_game_action_hint, this)
    private val boxWaitingText: View by bindView(R.id.sns_next_game_waiting_text, this)
    private val boxCallToActionView: TextView by bindView(R.id.sns_next_date_call_to_action_view, this)
    private val boxCloseBtn: View by bindView(R.id.sns_next_date_close_btn, this)
    private val boxObscureView: View by bindView(R.id.sns_next_game_contestant_obscure_view, this)
    private val boxPillNext: View by bindView(R.id.sns_next_game_contestant_box_pill_next, this)
    private val boxDimmedBg: View by bindView(R.id.sns_next_date_contestant_dimmed_bg, this)
    private val waitingInQueueView: TextView by bindView(R.id.sns_next_game_waiting_in_queue, this)

    /** public open functions */
    open fun attachSurfaceView(sv: SurfaceView) {
        // The fixed id is assigned on every call, even when sv is already attached.
        sv.id = R.id.sns_broadcast_next_date_video
        // A different previous surface is detached and destroyed before the new one takes its
        // place, so two surfaces never compete in the container.
        if (this.surfaceView != sv) {
            SurfaceViewHelper.removeFromParentAndDestroy(this.surfaceView)
            this.surfaceView = sv
        }

        // Re-adding only when sv is not already a child of the container avoids adding the same
        // view twice.
        if (sv.parent != boxVideoContainer) {
            SurfaceViewHelper.removeFromParent(sv)
            // Adding in the index of 0 so it is below the control views
            boxVideoContainer.addView(sv, 0)
        }
    }

    /** public final functions */
    fun formatTimeText(timeLeft: Long): String {
        // Example: 125 seconds gives minutes = 2 and seconds = 5, which are passed to the format
        // string.
        val minutes = TimeUnit.SECONDS.toMinutes(timeLeft)
        val seconds = timeLeft % 60
        return resources.getString(R.string.sns_next_date_contestant_timer_format, minutes, seconds)
    }

    fun clearTimers() {
        // Cancels the exit, enter and bounce animators of each timer before the timer list and the
        // child views are dropped, iterating over a copy of the list.
        for (timer in boxAnimatedTimer.timers.toList()) {
            timer.exitAnimator?.cancel()
            timer.enterAnimator?.cancel()
            timer.bounceAnimator?.cancel()
        }
        boxAnimatedTimer.timers.clear()
        boxAnimatedTimer.removeAllViews()

        countDownTimer?.cancel()
        countDownTimer = null

        boxTopTimerView.applyFlag(false)
    }

    /** public open functions */
    open fun initView(configRepository: ConfigRepository, imageLoader: ImageLoader) {
        // Attaches the layout to this view; every bound view depends on this having happened.
        inflate(getLayoutResId(), true)
        this.imageLoader = imageLoader
        nextBtn.setOnClickListener { mainClickListener?.onNextClick() }
        boxCloseBtn.setOnClickListener { mainClickListener?.onCloseClick() }
        // If broadcaster has not been set yet, orFalse picks the viewer text; the text is not
        // refreshed later when broadcaster changes.
        boxCallToActionView.setText(resources.getString(getCallToActionResId(broadcaster.orFalse())))
        boxVideoContainer.zOrderMediaOverlay = true
    }

    fun resetContentViews() {
        clearTimers()
        SurfaceViewHelper.setVisible(true, boxCallToActionView, boxWaitingLoadingBg)
        SurfaceViewHelper.setVisible(false, boxLoadingContainer, boxContestantName)
        // The queue label is hidden only if the last setQueueCount found no queue, so a shown
        // count survives the reset.
        if (queueEmpty) {
            waitingInQueueView.setVisibility(View.GONE)
        }
    }

    /**
     * Destroys the surface first. setContentState(WAITING) already resets the views when
     * broadcaster is set, and the explicit clearTimers still runs when broadcaster is null.
     */
    fun resetToWaiting() {
        SurfaceViewHelper.removeFromParentAndDestroy(surfaceView)
        surfaceView = null
        setContentState(ContentState.WAITING)
        clearTimers()
        contestantData = null
    }

    fun loadContestantImage(imageUrl: String?) {
        // The loading state is shown before the image request starts; the request uses a circular,
        // center-cropped image with the default profile placeholder.
        setContentState(ContentState.LOADING)
        val builder = ImageLoader.ImageOptions.Builder()
        builder.centerCrop = true
        builder.circleCrop = true
        builder.placeholderResId = R.drawable.sns_ic_default_profile_50
        imageLoader.load(imageUrl, boxContestantLoadingImage, ImageLoader.ImageOptions(builder))
    }

    fun startCountdown(timeRemainingSeconds: Long) {
        // A zero or negative time clears all timers and shows no countdown.
        if (timeRemainingSeconds <= 0) {
            clearTimers()
            return
        }

        // Example: 90 seconds shows the label built from minutes 1 and seconds 30, not activated.
        boxTopTimerView.setVisibility(View.VISIBLE)
        boxTopTimerView.setText(formatTimeText(timeRemainingSeconds))
        boxTopTimerView.setActivated(false)

        // Cancelling first ensures that two timers never tick at the same time.
        countDownTimer?.cancel()
        // start() returns the timer itself, which is kept so it can be cancelled later.
        createCountDownTimer(timeRemainingSeconds).start().also { countDownTimer = it }
    }

    fun updateObscureVisibility() {
        boxObscureView.setVisibility(if (obscured) View.VISIBLE else View.GONE)
        boxContestantName.setVisibility(if (obscured) View.GONE else View.VISIBLE)
    }

    fun updateWaitingVisibility() {
        // A user who can join sees the action hint and the call to action; everyone else sees only
        // the waiting text.
        if (currentUserCanJoinGame) {
            boxWaitingText.setVisibility(View.GONE)
            boxActionHint.setVisibility(View.VISIBLE)
            boxCallToActionView.setVisibility(View.VISIBLE)
        } else {
            boxWaitingText.setVisibility(View.VISIBLE)
            boxActionHint.setVisibility(View.GONE)
            boxCallToActionView.setVisibility(View.GONE)
        }
    }


    final override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // clear() disposes every subscription but leaves the CompositeDisposable usable if the
        // view is attached again.
        disposables.clear()
        countDownTimer?.cancel()
        countDownTimer = null
    }

    open fun setActionButtonsState(isEnabled: Boolean) {
        // Enabling also hides the loading indicator; disabling leaves it as it was.
        nextBtn.setEnabled(isEnabled)
        if (isEnabled) {
            nextBtnLoading.setVisibility(View.GONE)
        }
    }

    open fun setActionButtonsVisibility(isVisible: Boolean) {
        // Hiding the button also hides its loading indicator, so the spinner never shows without
        // the button.
        nextBtn.setVisibility(if (isVisible) View.VISIBLE else View.GONE)
        if (!isVisible) {
            nextBtnLoading.setVisibility(View.GONE)
        }
    }

    open fun setContentState(contentState: ContentState) {
        currentContentState = contentState
        // With broadcaster null, only currentContentState changes.
        broadcaster?.let {
            if (it) {
                setStreamerContentState(contentState)
            } else {
                setViewerContentState(contentState)
            }
        }
    }

    fun setName(name: String?) {
        boxContestantName.setText(orNoName(name))
    }

    open fun setQueueCount(queueCount: Int) {
        // Example: with both flags true, a count of 3 shows the "in line" text for 3, while a
        // count of 0 hides the label and sets queueEmpty back to true.
        if (showQueueCountEnabled && queueCount > 0 && showQueueCount) {
            queueEmpty = false
            waitingInQueueView.setVisibility(View.VISIBLE)
            waitingInQueueView.setText(resources.getString(R.string.sns_next_date_contestant_in_line, queueCount))
        } else {
            queueEmpty = true
            waitingInQueueView.setVisibility(View.GONE)
        }
    }

    /** abstract functions */
    abstract fun getLayoutResId(): Int

    /**
     * Receives the timeRemainingSeconds value passed to startCountdown, unchanged.
     */
    abstract fun createCountDownTimer(millisInFuture: Long): CountDownTimer

    @StringRes
    abstract fun getCallToActionResId(isBroadcaster: Boolean): Int

    /** public open functions */
    @CallSuper
    open fun setStreamerContentState(contentState: ContentState) {
        // Every streamer state first hides the pill, the dim layer, the call to action, the hint
        // and the waiting text, and shows the close button; each branch then shows only what its
        // state needs.
        SurfaceViewHelper.setVisible(false, boxPillNext, boxDimmedBg)

        boxCloseBtn.setVisibility(View.VISIBLE)
        SurfaceViewHelper.setVisible(false, boxCallToActionView, boxActionHint, boxWaitingText)

        when (contentState) {
            ContentState.WAITING -> {
                setActionButtonsVisibility(false)
                resetContentViews()
            }
            ContentState.CONTENT_SHOWN -> {
                setActionButtonsVisibility(true)
                setActionButtonsState(true)
                boxContestantName.setVisibility(View.VISIBLE)
                SurfaceViewHelper.setVisible(false, boxWaitingLoadingBg, boxLoadingContainer)
            }
            ContentState.LOADING -> {
                setActionButtonsVisibility(true)
                setActionButtonsState(true)
                SurfaceViewHelper.setVisible(true, boxContestantName, boxWaitingLoadingBg, boxLoadingContainer)
            }
            // The buttons stay visible but disabled; because setActionButtonsState(false) does not
            // touch the loading indicator, it keeps its current visibility.
            ContentState.CONTESTANT_END_ANIMATION -> {
                SurfaceViewHelper.setVisible(true, boxPillNext, boxDimmedBg)
                setActionButtonsVisibility(true)
                setActionButtonsState(false)

                clearTimers()
            }
            // This state only keeps the common resets applied above.
            ContentState.LIVE_PREVIEW_END_OF_LINE -> Unit
        }

    }

    open fun setViewerContentState(contentState: ContentState) {
        // The viewer path never shows the close button or the next button; it starts every state
        // from the obscure view, call to action, hint, waiting text, pill and dim layer all
        // hidden.
        SurfaceViewHelper.setVisible(false, boxObscureView, boxCallToActionView, boxActionHint, boxWaitingText)
        SurfaceViewHelper.setVisible(false, boxPillNext, boxDimmedBg)

        when (contentState) {
            ContentState.WAITING -> {
                resetContentViews()
                updateWaitingVisibility()
            }
            ContentState.CONTENT_SHOWN -> {
                SurfaceViewHelper.setVisible(false, boxWaitingLoadingBg, boxLoadingContainer)
                boxContestantName.setVisibility(View.VISIBLE)
                // A null currentUserInBox counts as false, so the obscure check is skipped.
                if (currentUserInBox.orFalse()) {
                    updateObscureVisibility()
                }
            }
            // Unlike the streamer path, loading here leaves the action buttons untouched.
            ContentState.LOADING -> SurfaceViewHelper.setVisible(true, boxContestantName, boxWaitingLoadingBg, boxLoadingContainer)
            ContentState.CONTESTANT_END_ANIMATION -> {
                SurfaceViewHelper.setVisible(true, boxPillNext, boxDimmedBg)
                // Timers stop while the end animation shows the pill over the dimmed background.
                clearTimers()
            }
            ContentState.LIVE_PREVIEW_END_OF_LINE -> Unit
        }
    }

    companion object
}
