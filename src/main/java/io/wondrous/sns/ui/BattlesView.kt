/*
 * Drives the on-screen UI for a two-sided live battle: headers, scores, gift and follow buttons,
 * fan lists, timers, the rematch prompt, goal widgets and winner animations, with each user action
 * passed to a single BattlesViewListener. The expected sequence is as follows. setBattleInfo
 * builds a round timer but does not start it, and resumeTimer starts it. When that timer finishes,
 * startCooldown runs a second countdown that can offer a rematch. The animatedViews array links
 * the cooldown, gift-button and toggle logic: setGiftButtonVisibility and startCooldown rebuild
 * it, and toggleGiftButtons fades every view in it together. resetBattle and onDetachedFromWindow
 * cancel both timers and return the view to a zero-score, empty state.
 */
package io.wondrous.sns.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.os.CountDownTimer
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.meetme.util.android.AnimationUtils
import com.meetme.util.android.DimensionUtils
import com.meetme.util.android.SurfaceViewHelper
import com.meetme.util.android.ui.TooltipCallbackAdapter
import com.meetme.util.android.ui.TooltipHelper
import com.meetme.utils.rxjava.screenBoundsChanges

import de.calrivex.vpaas.VPaasAppSpecifics
import de.renmezo.calrivex.R

import io.reactivex.Observable
import io.wondrous.sns.FansAdapter
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.LiveBroadcastTooltipsHelper
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.androidx.core.view.setMargins
import io.wondrous.sns.chat.ui.views.AnimatingGiftMessagesView
import io.wondrous.sns.data.model.battles.BattleRematchStatus
import io.wondrous.sns.data.model.goals.Goal
import io.wondrous.sns.goals.widget.GoalsBattlesWidget
import io.wondrous.sns.ui.views.SnsBattlesChallengerHeaderView
import io.wondrous.sns.ui.views.SnsBattlesRematchView
import io.wondrous.sns.ui.views.SnsBattlesScorebarView
import io.wondrous.sns.ui.views.SnsBattlesStatusView
import io.wondrous.sns.ui.views.lottie.AnimationMedia
import io.wondrous.sns.ui.views.lottie.AnimationMediaCallbacks
import io.wondrous.sns.ui.views.lottie.AssetAnimationMedia
import io.wondrous.sns.ui.views.lottie.BoxAnimationsManager
import io.wondrous.sns.util.AttrResolver
import io.wondrous.sns.util.extensions.inflate
import io.wondrous.sns.di.Injector
import javax.inject.Inject

import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

import formatting.QuantityStringFormatter
import tooltip.ClosePolicy
import tooltip.TooltipBuilder
import tooltip.TooltipPosition

class BattlesView : ConstraintLayout,
    AnimatingGiftMessagesView.OnMessageClickListener,
    SnsBattlesRematchView.RematchListener {

    companion object {
        /**
         * Fades a view in or out over 500 ms while making sure only one visibility animator is
         * active on it. Any animator already stored in the view's tag is cancelled first. The new
         * animator is then stored in that tag, and it removes itself when it is cancelled or ends,
         * so the next call only finds an animator that is still running.
         */
        fun animateVisibility(view: View, visible: Boolean) {
            val existingAnimator = view.getTag(R.id.view_tag_animator) as? Animator
            existingAnimator?.cancel()
            val animator: Animator =
                AnimationUtils.createVisibilityAnimator(if (visible) View.VISIBLE else View.GONE, view, 500L)
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    view.setTag(R.id.view_tag_animator, null)
                }

                override fun onAnimationEnd(animation: Animator) {
                    onAnimationCancel(animation)
                }
            })
            view.setTag(R.id.view_tag_animator, animator)
            animator.start()
        }
    }

    /**
     * Round countdown created by setBattleInfo and started by resumeTimer. It stays null after
     * resetBattle, and resumeTimer uses that null to report that there is no round to resume.
     */
    private var battleTimer: CountDownTimer? = null
    /**
     * Countdown for the pause after a round. Unlike the round timer, startCooldown starts it as
     * soon as it creates it.
     */
    private var cooldownTimer: CountDownTimer? = null

    interface BattlesViewListener : FansAdapter.FanListener {
        fun onStatusUpdated(status: SnsBattlesStatusView.Status)
        fun onGiftVisibilityChanged(visibility: Int)

        fun isRematchAvailable(): Boolean
        fun onRematchAccepted()

        fun onSenderSelected(senderId: String)

        fun isLeftFollowing(): Boolean
        fun isRightFollowing(): Boolean
        fun isLeftFollowEnabled(): Boolean
        fun isRightFollowEnabled(): Boolean

        fun onLeftFollowClicked()
        fun onRightFollowClicked()

        fun onGiftOnboardingShown()

        fun onLeftGiftClicked()
        fun onRightGiftClicked()
        fun onGiftingChanged(on: Boolean)

        fun onLeftHeaderClicked()
        fun onRightHeaderClicked()

        fun onCloseClicked()

        fun onBattleEnded()
    }

    internal lateinit var leftContainer: FrameLayout
    internal lateinit var rightContainer: FrameLayout
    internal lateinit var leftHeader: SnsBattlesChallengerHeaderView
    internal lateinit var rightHeader: SnsBattlesChallengerHeaderView

    private lateinit var leftScore: TextView
    private lateinit var rightScore: TextView

    internal lateinit var leftGiftButton: LottieAnimationView
    internal lateinit var rightGiftButton: LottieAnimationView

    @Deprecated("TODO: use leftGiftDisplayManager to show the disqualified animation instead of a static asset")
    private lateinit var leftResultView: View

    @Deprecated("TODO: use rightGiftDisplayManager to show the disqualified animation instead of a static asset")
    private lateinit var rightResultView: View
    private lateinit var leftEndBroadcast: View
    private lateinit var rightEndBroadcast: View
    private lateinit var tagView: TextView
    private lateinit var timerView: TextView

    private lateinit var scoreBar: SnsBattlesScorebarView

    internal lateinit var statusView: SnsBattlesStatusView
    private lateinit var alertMessage: TextView
    private lateinit var closeButton: ImageButton
    private lateinit var vsIcon: ImageView

    private lateinit var leftFollowButton: ToggleButton
    private lateinit var rightFollowButton: ToggleButton

    private lateinit var leftStreak: AnimatingGiftMessagesView
    private lateinit var rightStreak: AnimatingGiftMessagesView

    private lateinit var rematchView: SnsBattlesRematchView

    private lateinit var leftGoalContainer: FrameLayout
    private lateinit var rightGoalContainer: FrameLayout

    internal var goalsWidget: GoalsBattlesWidget? = null
    /**
     * Besides storing the listener, the setter passes the same listener to both fan adapters, so
     * fan clicks reach the same callback. Setting it to null, as onDetachedFromWindow does, also
     * disconnects the adapters.
     */
    var listener: BattlesViewListener? = null
        set(value) {
            field = value
            rightFansAdapter.listener = value
            leftFansAdapter.listener = value
        }

    internal lateinit var leftMuteIcon: View
    internal lateinit var rightMuteIcon: View

    @Inject
    lateinit var imageLoader: ImageLoader
    @Inject
    lateinit var appSpecifics: SnsAppSpecifics
    @Inject
    lateinit var liveBroadcastTooltipsHelper: LiveBroadcastTooltipsHelper
    /**
     * Blocks the rematch prompt while it is true. Every check in this class requires it to be
     * false, and resetBattle sets it back to false.
     */
    private var rematchPending = false

    private val animationsEnabled get() = AnimationUtils.areAnimationsEnabled(context)

    private var giftButtonVisible: Boolean = false

    /**
     * Uses the device locale's grouping, so a score of 12345 shows as "12,345" in a US English
     * locale.
     */
    private val scoreFormat: NumberFormat = NumberFormat.getNumberInstance(Locale.getDefault())

    // Tracks the total scores visible in views
    var totalLeftScore: Int = 0
        private set
    var totalRightScore: Int = 0
        private set

    // enable or disable sending gifts
    var giftingEnabled: Boolean = true
        set(value) {
            field = value
            setGiftButtonVisibility(giftButtonVisible)
        }

    private val unit = Unit
    private val tooltipHelper = TooltipHelper()

    internal lateinit var leftGiftOnboardingBackground: View
    internal lateinit var rightGiftOnboardingBackground: View

    internal var leftSurface: SurfaceView? = null
    internal var rightSurface: SurfaceView? = null

    internal lateinit var leftFansAdapter: FansAdapter
    private lateinit var leftFansView: RecyclerView
    internal lateinit var rightFansAdapter: FansAdapter
    private lateinit var rightFansView: RecyclerView

    /**
     * Views that toggleGiftButtons fades in or out together. A null value means no visibility mode
     * has been applied yet.
     */
    private var animatedViews: Array<View>? = null

    private lateinit var leftGiftAnimationPlayer: BoxAnimationsManager
    private lateinit var leftGiftAnimationPlayerAlt: BoxAnimationsManager
    private lateinit var rightGiftAnimationPlayer: BoxAnimationsManager
    private lateinit var rightGiftAnimationPlayerAlt: BoxAnimationsManager
    private lateinit var winnerAnimation: AssetAnimationMedia

    val battleStatus: SnsBattlesStatusView.Status?
        get() = statusView.status

    val leftUserWins: Int
        get() = leftHeader.userWins

    val rightUserWins: Int
        get() = rightHeader.userWins

    val sentRematchRequest: Boolean
        get() = rematchView.sentRequest

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The layout is inflated before injection, and injection must finish before the fan adapters
     * are built, because they receive the injected imageLoader. Reordering these steps would
     * access an uninitialized lateinit property.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.inflate(R.layout.sns_battle_view, true)
        Injector.from(context).inject(this)

        leftContainer = findViewById(R.id.sns_battler_left_container)
        rightContainer = findViewById(R.id.sns_battler_right_container)

        leftHeader = findViewById(R.id.sns_battler_left_header)
        leftHeader.setOnClickListener { listener?.onLeftHeaderClicked() }

        rightHeader = findViewById(R.id.sns_battler_right_header)
        rightHeader.setOnClickListener { listener?.onRightHeaderClicked() }

        leftScore = findViewById(R.id.sns_battler_left_score)
        rightScore = findViewById(R.id.sns_battler_right_score)

        leftGiftButton = findViewById(R.id.sns_battler_left_gift_btn)
        leftGiftButton.setOnClickListener { listener?.onLeftGiftClicked() }

        rightGiftButton = findViewById(R.id.sns_battler_right_gift_btn)
        rightGiftButton.setOnClickListener { listener?.onRightGiftClicked() }

        leftResultView = findViewById(R.id.sns_battler_left_result)
        rightResultView = findViewById(R.id.sns_battler_right_result)

        leftEndBroadcast = findViewById(R.id.sns_battler_left_end_broadcast)
        rightEndBroadcast = findViewById(R.id.sns_battler_right_end_broadcast)

        tagView = findViewById(R.id.sns_battler_tag)
        timerView = findViewById(R.id.sns_battler_timer)
        scoreBar = findViewById(R.id.sns_battler_score_bar)
        statusView = findViewById(R.id.sns_battler_status_view)
        alertMessage = findViewById(R.id.sns_battler_alert_message)

        closeButton = findViewById<ImageButton>(R.id.sns_battler_close_btn).apply {
            setOnClickListener { this@BattlesView.listener?.onCloseClicked() }
            // From Android Q onward, a ripple background on the close button is replaced with a
            // transparent color, so touches show no ripple.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Drop the ripple background
                if (background is RippleDrawable) {
                    setBackgroundColor(Color.TRANSPARENT)
                }
            }
        }

        vsIcon = findViewById(R.id.sns_battler_vs_icon)

        leftFollowButton = findViewById(R.id.sns_battler_left_follow_btn)
        leftFollowButton.setOnClickListener { listener?.onLeftFollowClicked() }

        rightFollowButton = findViewById(R.id.sns_battler_right_follow_btn)
        rightFollowButton.setOnClickListener { listener?.onRightFollowClicked() }

        leftStreak = findViewById(R.id.sns_battler_left_streak)
        leftStreak.setListener(this)

        rightStreak = findViewById(R.id.sns_battler_right_streak)
        rightStreak.setListener(this)

        rematchView = findViewById(R.id.sns_battler_rematch)
        rematchView.listener = this

        leftGoalContainer = findViewById(R.id.sns_battler_left_goal_container)
        rightGoalContainer = findViewById(R.id.sns_battler_right_goal_container)

        leftMuteIcon = findViewById(R.id.sns_battle_left_sound_mute_icon)
        rightMuteIcon = findViewById(R.id.sns_battle_right_sound_mute_icon)

        leftGiftOnboardingBackground = findViewById(R.id.sns_battler_left_gift_onboarding_background)
        rightGiftOnboardingBackground = findViewById(R.id.sns_battler_right_gift_onboarding_background)

        // Both fan lists show ranks and animate new entries over 250 ms. Their listener starts as
        // null and is filled in by the listener setter.
        leftFansAdapter = FansAdapter(context, null, imageLoader).apply { setShowRank(true) }
        leftFansView = findViewById<RecyclerView>(R.id.sns_battler_left_top_fans).apply {
            adapter = leftFansAdapter
            itemAnimator = DefaultItemAnimator().apply { addDuration = 250 }
        }

        rightFansAdapter = FansAdapter(context, null, imageLoader).apply { setShowRank(true) }
        rightFansView = findViewById<RecyclerView>(R.id.sns_battler_right_top_fans).apply {
            adapter = rightFansAdapter
            itemAnimator = DefaultItemAnimator().apply { addDuration = 250 }
        }

        // Sets the score texts, the score bar and the header diamond texts to the zero state
        // before any battle data arrives.
        setLeftScore(0)
        setRightScore(0)

        val topMargin = DimensionUtils.marginFor(resources)
        leftContainer.setMargins(0, topMargin, 0, 0)
        rightContainer.setMargins(0, topMargin, 0, 0)

        // Each side has two animation managers that share the same container. resetBattle only
        // clears the Alt managers.
        findViewById<ViewGroup>(R.id.sns_battler_left_gift_animation_container).also {
            leftGiftAnimationPlayer = BoxAnimationsManager(it)
            leftGiftAnimationPlayerAlt = BoxAnimationsManager(it)
        }

        findViewById<ViewGroup>(R.id.sns_battler_right_gift_animation_container).also {
            rightGiftAnimationPlayer = BoxAnimationsManager(it)
            rightGiftAnimationPlayerAlt = BoxAnimationsManager(it)
        }

        // The winner animation asset can be overridden by a style attribute and falls back to
        // "battles_winner.json". The typed array is recycled right after it is read.
        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.BattlesView, defStyleAttr, 0)
        winnerAnimation = AssetAnimationMedia(
            styledAttributes.getString(R.styleable.BattlesView_snsBattlesWinnerAnimation) ?: "battles_winner.json"
        )
        styledAttributes.recycle()
    }

    /**
     * Shows the alert for two seconds and then sets it to GONE. With animations enabled, the text
     * grows to twice its size around its center while fading from opaque to clear. Without
     * animations, it stays still until a delayed post hides it.
     */
    private fun showAlertMessage() {
        val duration: Long = TimeUnit.SECONDS.toMillis(2)
        if (animationsEnabled) {
            val scaleAnimation = ScaleAnimation(1f, 2f, 1f, 2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            val alphaAnimation = AlphaAnimation(1f, 0f)
            val animationSet = AnimationSet(true)
            animationSet.addAnimation(scaleAnimation)
            animationSet.addAnimation(alphaAnimation)
            animationSet.duration = duration
            animationSet.setAnimationListener(object : AnimationUtils.AnimationEndListener() {
                override fun onAnimationEnd(animation: Animation) {
                    alertMessage.visibility = View.GONE
                }
            })
            alertMessage.startAnimation(animationSet)
        } else {
            alertMessage.postDelayed({ alertMessage.visibility = View.GONE }, duration)
        }
    }

    /**
     * Splits a number of seconds into whole minutes and leftover seconds for the timer string. For
     * example, 125 gives minutes 2 and seconds 5.
     */
    private fun formatTimer(countdown: Int): String {
        val minutes: Long = TimeUnit.SECONDS.toMinutes(countdown.toLong())
        val remainingSeconds: Int = countdown % 60
        return resources.getString(R.string.sns_battles_timer_format, minutes, remainingSeconds)
    }

    fun hideGiftOnboarding() {
        leftGiftOnboardingBackground.visibility = View.GONE
        rightGiftOnboardingBackground.visibility = View.GONE
        liveBroadcastTooltipsHelper.hideTooltip(R.id.sns_tooltip_battle_onboarding)
    }

    /**
     * Besides hiding the rematch view, this removes it from animatedViews. Without that step, a
     * later toggleGiftButtons would make it visible again.
     */
    private fun hideRematch() {
        rematchView.visibility = View.GONE
        animatedViews = animatedViews?.toMutableList()?.apply {
            remove(rematchView)
        }?.toTypedArray()
    }

    /**
     * Stops the Lottie animation and rewinds it to the first frame, leaving the button in its
     * resting pose.
     */
    internal fun resetAnimation(view: LottieAnimationView) {
        view.cancelAnimation()
        view.progress = 0f
    }

    /**
     * Reset any animations and reset the UI.
     */
    fun resetBattle() {
        // Only the Alt gift animation managers are cleared below; the primary managers keep
        // whatever they were playing. The fan lists are emptied twice, which has no further
        // effect.
        leftResultView.visibility = View.GONE
        rightResultView.visibility = View.GONE
        rightEndBroadcast.visibility = View.GONE
        leftEndBroadcast.visibility = View.GONE

        leftFollowButton.visibility = View.GONE
        rightFollowButton.visibility = View.GONE

        rematchView.visibility = View.GONE

        battleTimer?.cancel()
        battleTimer = null

        cooldownTimer?.cancel()
        cooldownTimer = null

        // toggle back to indeterminate state on rematch status
        rematchView.updateStatus(BattleRematchStatus.RESET)
        statusView.status = null

        totalRightScore = 0
        totalLeftScore = 0

        leftScore.text = "0"
        rightScore.text = "0"

        scoreBar.setScores(0, 0)

        leftGiftAnimationPlayerAlt.clearAnimations()
        rightGiftAnimationPlayerAlt.clearAnimations()

        leftFansAdapter.setItems(emptyList())
        rightFansAdapter.setItems(emptyList())

        leftStreak.clear()
        rightStreak.clear()

        rightFansAdapter.setItems(emptyList())
        leftFansAdapter.setItems(emptyList())
        rematchPending = false
    }

    fun clearGoals() {
        // Only the most recently set goal widget is reachable through goalsWidget. Its values and
        // animators are reset here, but removeAllViews detaches every widget added to either
        // container.
        goalsWidget?.run {
            goal = 0
            progress = 0
            progressAnimator.cancel()
            progressAlphaAnimator.cancel()
        }
        goalsWidget = null
        leftGoalContainer.removeAllViews()
        rightGoalContainer.removeAllViews()
    }

    /**
     * Sets the tag and the full-duration timer text, then replaces any existing round timer with a
     * new one that is not started. Call resumeTimer to begin the round.
     */
    fun setBattleInfo(
        roundDurationInSeconds: Int,
        cooldownInSeconds: Int,
        lastCallTimeInSeconds: Int,
        tag: String
    ) {
        if (appSpecifics is VPaasAppSpecifics) Log.i("BattlesView", "settingBattleInfo: roundDurationInSeconds = $roundDurationInSeconds")

        val formattedTagText = resources.getString(R.string.sns_battle_hashtag, tag)
        tagView.text = formattedTagText
        timerView.text = formatTimer(roundDurationInSeconds)

        battleTimer?.cancel()
        // CountDownTimer calls onTick as soon as it starts and then about once per second. When
        // the round timer finishes, it moves straight into the cooldown using the cooldown length
        // captured here.
        battleTimer = object : CountDownTimer(TimeUnit.SECONDS.toMillis(roundDurationInSeconds.toLong()), 1000L) {
            override fun onFinish() {
                startCooldown(cooldownInSeconds)
            }

            override fun onTick(millisUntilFinished: Long) {
                // Milliseconds are truncated to whole seconds, so 9999 ms left shows as 9.
                val secondsUntilFinished: Int = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished).toInt()
                timerView.text = formatTimer(secondsUntilFinished)
                // Switches to LAST_CALL the first time the remaining seconds reach
                // lastCallTimeInSeconds. The status check stops later ticks from replaying the
                // alert. For example, with lastCallTimeInSeconds = 10, the alert fires on the tick
                // that shows 10 and not again.
                if (secondsUntilFinished <= lastCallTimeInSeconds && battleStatus !== SnsBattlesStatusView.Status.LAST_CALL) {
                    statusView.status = SnsBattlesStatusView.Status.LAST_CALL
                    alertMessage.visibility = View.VISIBLE
                    alertMessage.setText(R.string.sns_battles_last_call_alert)
                    showAlertMessage()
                    listener?.onStatusUpdated(SnsBattlesStatusView.Status.LAST_CALL)
                }
            }
        }
    }

    /**
     * Stores the left total and shows it with locale grouping. The score bar always receives both
     * current totals. The header diamond text shows lifetime diamonds plus this score, formatted
     * and rounded down. setLeftLifetimeDiamonds only changes the stored count, so the header text
     * updates on the next score call.
     */
    fun setLeftScore(totalScore: Int) {
        totalLeftScore = totalScore
        leftScore.text = scoreFormat.format(totalScore)
        scoreBar.setScores(totalLeftScore, totalRightScore)
        leftHeader.diamondsView.text =
            QuantityStringFormatter.format(leftHeader.diamondCount + totalScore, 1, RoundingMode.DOWN)
    }

    /**
     * Mirror of setLeftScore for the right side. It uses the stored left total, so the bar stays
     * consistent whichever side updates first.
     */
    fun setRightScore(totalScore: Int) {
        totalRightScore = totalScore
        rightScore.text = scoreFormat.format(totalScore)
        scoreBar.setScores(totalLeftScore, totalRightScore)
        rightHeader.diamondsView.text =
            QuantityStringFormatter.format(rightHeader.diamondCount + totalScore, 1, RoundingMode.DOWN)
    }

    /**
     * The tooltip sits above the gift button with an arrow, fits within the screen and closes on a
     * touch anywhere. It uses the same id as the one hideGiftOnboarding removes.
     */
    private fun createGiftOnboardingTooltip(giftButtonView: View): TooltipBuilder {
        val builder = tooltipHelper.newBuilderWithId(R.id.sns_tooltip_battle_onboarding)
        builder.withLayout(AttrResolver.resolve(R.attr.snsBattlesGiftOnboardingTooltip, context).resourceId)
        builder.anchor(giftButtonView, TooltipPosition.TOP)
        builder.showArrow()
        builder.fitToScreen = true
        builder.text(resources, R.string.sns_battles_gift_onboarding_message)
        builder.setClosePolicy(ClosePolicy.TOUCH_ANYWHERE, 0L)
        return builder
    }

    fun showGiftOnboarding(left: Boolean, wobble: Boolean) {
        // Only show gift onboarding if the button on that side is visible
        if (!left || leftGiftButton.visibility == View.VISIBLE && leftGiftButton.width != 0) {
            if (left || rightGiftButton.visibility == View.VISIBLE && rightGiftButton.width != 0) {
                val background = if (left) leftGiftOnboardingBackground else rightGiftOnboardingBackground
                val onboardingButton = if (left) leftGiftButton else rightGiftButton
                background.visibility = View.VISIBLE
                // The tooltip is queued through the shared helper rather than shown directly, so
                // it can wait behind other tooltips. Its callback hides the dimmed background and
                // stops the wobble once the tooltip goes away.
                liveBroadcastTooltipsHelper.enqueueTooltip(
                    R.id.sns_tooltip_battle_onboarding,
                    context,
                    { createGiftOnboardingTooltip(onboardingButton) },
                    TooltipCallbackAdapter({ _, _, _ ->
                        background.visibility = View.GONE
                        if (wobble && onboardingButton.isAnimating) {
                            resetAnimation(onboardingButton)
                        }
                    })
                )
                // The wobble is started only if the button is not already animating, which
                // prevents restarting an animation already in progress.
                if (wobble && !onboardingButton.isAnimating) {
                    onboardingButton.playAnimation()
                }
                listener?.onGiftOnboardingShown()
            }
        }
    }

    /**
     * Plays the winner animation on the given side and adds one to that header's win count and win
     * text. The rematch view appears when the animation starts, but only if the listener allows a
     * rematch and none is pending. Without a listener, the comparison with true fails and the
     * prompt stays hidden.
     */
    fun showWinner(
        animationPlayer: BoxAnimationsManager,
        header: SnsBattlesChallengerHeaderView
    ) {
        animationPlayer.playAnimation(
            winnerAnimation,
            object : AnimationMediaCallbacks {
                override fun onMediaStarted(media: AnimationMedia?) {
                    if (listener?.isRematchAvailable() == true && !rematchPending) {
                        rematchView.visibility = View.VISIBLE
                    }
                }

                override fun onMediaCleared() {
                }
            }
        )
        header.winCount = header.winCount + 1
        header.winsView.text = header.resources.getString(R.string.sns_battles_wins, header.winCount)
    }

    /** Shows or hides the battle animations on one streamer's side. */
    fun showCooldownAnimation(isLeft: Boolean, show: Boolean) {
        // INVISIBLE rather than GONE keeps the container's space in the layout, so nothing around
        // it moves when it is hidden.
        val id = if (isLeft) R.id.sns_battler_left_gift_animation_container else R.id.sns_battler_right_gift_animation_container
        findViewById<View>(id).visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    internal fun startCooldown(cooldownInSeconds: Int) {
        // This must be read before setGiftButtonVisibility(false) below, which makes the buttons
        // INVISIBLE and would make this value always true.
        val giftButtonsHidden = leftGiftButton.visibility != View.VISIBLE
        statusView.status = SnsBattlesStatusView.Status.COOL_DOWN
        // Collects the views to fade during cooldown. The status view is always included, follow
        // buttons only when the listener enables them, and the rematch view only when a rematch is
        // allowed.
        val animatedViewList: MutableList<View> = arrayListOf<View>(statusView)

        // Each follow button is checked to match the listener's current follow state before it is
        // shown. A missing listener counts as not following and disabled.
        leftFollowButton.isChecked = listener?.isLeftFollowing() == true
        leftFollowButton.visibility = if (listener?.isLeftFollowEnabled() == true) {
            animatedViewList.add(leftFollowButton)
            View.VISIBLE
        } else {
            View.GONE
        }

        rightFollowButton.isChecked = listener?.isRightFollowing() == true
        rightFollowButton.visibility = if (listener?.isRightFollowEnabled() == true) {
            animatedViewList.add(rightFollowButton)
            View.VISIBLE
        } else {
            View.GONE
        }
        if (giftButtonsHidden && listener?.isRematchAvailable() == true && !rematchPending) {
            rematchView.updateStatus(BattleRematchStatus.RESET)
            animatedViewList.add(rematchView)
        }
        setGiftButtonVisibility(false)
        // setGiftButtonVisibility has just replaced animatedViews with the base view set, so the
        // cooldown views come first and are followed by that base set.
        animatedViews?.let { animatedViewList.addAll(it) }
        animatedViews = animatedViewList.toTypedArray()
        listener?.onStatusUpdated(SnsBattlesStatusView.Status.COOL_DOWN)

        val duration = TimeUnit.SECONDS.toMillis(cooldownInSeconds.toLong())
        cooldownTimer?.cancel()
        cooldownTimer = object : CountDownTimer(duration, 1000L) {
            override fun onFinish() {}

            override fun onTick(millisUntilFinished: Long) {
                val secondsUntilFinished: Int = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished).toInt()
                // With a rematch available and none pending, the prompt is withdrawn on the tick
                // that shows 5 seconds left. Timer truncation means this happens once, between
                // 5.999 and 5.0 seconds.
                if (listener?.isRematchAvailable() == true && secondsUntilFinished == 5 && !rematchPending) {
                    hideRematch()
                }
                timerView.text = formatTimer(secondsUntilFinished)
            }
        }.start()
    }

    /**
     * Returns false when no round timer exists, either because setBattleInfo was not called or
     * resetBattle cleared it. Otherwise it restarts the timer, marks the status ACTIVE for the
     * listener and hides the rematch prompt.
     */
    fun resumeTimer(): Boolean {
        return if (battleTimer == null) {
            false
        } else {
            battleTimer?.cancel()
            // CountDownTimer.start() counts from the full duration again, so resuming restarts the
            // round from the beginning rather than from where it was paused.
            requireNotNull(battleTimer).start()
            // The vs icon stands in for the whole group's visibility. If it is hidden, the group
            // is toggled back on.
            if (vsIcon.visibility != View.VISIBLE) {
                toggleGiftButtons()
            }
            listener?.onStatusUpdated(SnsBattlesStatusView.Status.ACTIVE)
            rematchView.visibility = View.GONE
            true
        }
    }

    fun toggleGiftButtons() {
        // Picks the opposite of the vs icon's current visibility, so calling this twice in a row
        // returns to the starting state. Every view in animatedViews fades in parallel over 500
        // ms, and the listener receives the new visibility value.
        val newVisibility = if (vsIcon.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        AnimatorSet().apply {
            playTogether(animatedViews?.map {
                AnimationUtils.createVisibilityAnimator(newVisibility, it, 500L)
            })
            start()
        }
        listener?.onGiftVisibilityChanged(newVisibility)
    }

    /**
     * Hides the prompt after notifying the listener and removes it from animatedViews, so later
     * toggles do not show it again.
     */
    override fun onAccept() {
        listener?.onRematchAccepted()
        hideRematch()
    }

    override fun onReject() {
        listener?.onBattleEnded()
    }

    /**
     * Destroys both video surfaces, resets all battle state and goals, and drops the listener,
     * which also disconnects the fan adapters. It then stops gift animations and onboarding before
     * the superclass detach runs.
     */
    override fun onDetachedFromWindow() {
        SurfaceViewHelper.removeFromParentAndDestroy(leftSurface)
        leftSurface = null
        SurfaceViewHelper.removeFromParentAndDestroy(rightSurface)
        rightSurface = null
        resetBattle()
        clearGoals()
        leftGiftAnimationPlayerAlt.clearAnimations()
        rightGiftAnimationPlayerAlt.clearAnimations()
        listener = null
        if (leftGiftButton.isAnimating) {
            resetAnimation(leftGiftButton)
        }
        if (rightGiftButton.isAnimating) {
            resetAnimation(rightGiftButton)
        }
        hideGiftOnboarding()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)

        // Only react to visibility changes of this view itself
        if (changedView != this) return

        // When this view stops being visible, the onboarding tooltip and background are removed
        // and both gift buttons are rewound, so nothing keeps animating off screen.
        if (unit != null && visibility != View.VISIBLE) {
            hideGiftOnboarding()
            resetAnimation(leftGiftButton)
            resetAnimation(rightGiftButton)
        }
    }

    override fun onMessageClicked(senderId: String) {
        listener?.onSenderSelected(senderId)
    }

    /**
     * Remembers the requested state so the giftingEnabled setter can re-apply it. Buttons appear
     * only when they are requested and gifting is enabled. Showing them hides the follow buttons.
     * Hiding uses INVISIBLE, so the layout keeps its shape, and also removes onboarding. Both
     * branches replace animatedViews completely, which drops any cooldown views that startCooldown
     * had added.
     */
    fun setGiftButtonVisibility(visible: Boolean) {
        giftButtonVisible = visible
        if (visible && giftingEnabled) {
            leftGiftButton.visibility = View.VISIBLE
            rightGiftButton.visibility = View.VISIBLE
            leftFollowButton.visibility = View.GONE
            rightFollowButton.visibility = View.GONE
            animatedViews = arrayOf(
                leftHeader, rightHeader, leftScore, rightScore, leftGiftButton, rightGiftButton,
                tagView, timerView, scoreBar, closeButton, vsIcon, rightFansView, leftFansView, leftStreak, rightStreak
            )
        } else {
            leftGiftButton.visibility = View.INVISIBLE
            rightGiftButton.visibility = View.INVISIBLE
            hideGiftOnboarding()
            animatedViews = arrayOf(
                leftHeader, rightHeader, leftScore, rightScore,
                tagView, timerView, scoreBar, closeButton, vsIcon, rightFansView, leftFansView, leftStreak, rightStreak
            )
        }
    }

    /**
     * Each time the vs icon's screen bounds change, this emits the bottom edge from the new
     * bounds.
     */
    fun getVsIconBottomGuideline(): Observable<Int> {
        return vsIcon.screenBoundsChanges().map { rect -> rect.bottom }
    }

    /**
     * Replaces the goalsWidget reference with the new widget. If both sides are set, only the last
     * one is reset by clearGoals, although clearGoals still empties both containers.
     */
    fun setLeftGoalsWidget(goal: Goal) {
        val widget = GoalsBattlesWidget(context).apply {
            bindGoal(goal, 0, false)
        }
        goalsWidget = widget
        leftGoalContainer.addView(widget)
    }

    fun setRightGoalsWidget(goal: Goal) {
        val widget = GoalsBattlesWidget(context).apply {
            bindGoal(goal, 0, false)
        }
        goalsWidget = widget
        rightGoalContainer.addView(widget)
    }

    /**
     * Updates only the stored count, not the displayed text. The header shows it after the next
     * setLeftScore call.
     */
    fun setLeftLifetimeDiamonds(total: Long) {
        leftHeader.diamondCount = total
    }

    fun setRightLifetimeDiamonds(total: Long) {
        rightHeader.diamondCount = total
    }
}
