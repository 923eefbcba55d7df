/*
 * Inflates the default guest slot layout and keeps three constraint sets: small, cloned from that
 * layout, plus medium and large, loaded from their own layouts. Each visibility setter writes its
 * change into the sets and re-applies the current one, so switching display size keeps overlay
 * states. Click handlers forward a stream id to one GuestBroadcastListener. A pulsing background
 * color runs while no surface view is attached and the view is visible, and is deferred until
 * visibility becomes VISIBLE otherwise. The audio indicator is hidden by a restartable one-second
 * timer, and reset() clears the slot for another guest.
 */
package io.wondrous.sns.broadcast.guest

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.meetme.util.androidx.constraintlayout.loadConstraintSet
import de.renmezo.calrivex.R
import io.wondrous.sns.BadgeUtils
import io.wondrous.sns.broadcast.view.SnsVideoContainerLayout
import io.wondrous.sns.data.model.SnsBadgeTier
import io.wondrous.sns.data.model.broadcast.guest.GuestDisplay
import io.wondrous.sns.data.model.goals.Goal
import io.wondrous.sns.data.model.goals.GoalAction
import io.wondrous.sns.util.extensions.toVisibility
import com.meetme.util.android.SurfaceViewHelper
import io.wondrous.sns.ui.views.lottie.LoadingAnimation

/**
 * A video container for a guest's [SurfaceView] that offers buttons and background art to show when the
 * broadcast content shouldn't show
 */
class GuestBroadcasterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SnsVideoContainerLayout(context, attrs, defStyleAttr) {

    companion object {
        const val DEFAULT_STYLE = 0
    }

    /**
     * The camera callback receives the attached surface view's id, while mute, exit and gift
     * receive the uid passed when their click listener was set.
     */
    interface GuestBroadcastListener {
        fun onExitClicked(streamId: Int)
        fun onMuteClicked(streamId: Int)
        fun onRemoveGuest()
        fun onGiftClicked(streamId: Int)
        fun onCameraClicked(streamId: Int)
    }

    private val audioVolumeIndicator: View
    private val exitButton: View
    internal val muteView: GuestMuteView
    private val giftButton: View
    private val vipBadgeBottomImage: ImageView
    private val vipBadgeIconImage: ImageView
    private val constraintsSmall: ConstraintSet
    private val constraintsMedium: ConstraintSet
    internal val constraintsLarge: ConstraintSet
    /**
     * Ordered small, medium, large; setConstraintVisibility walks all of them so every display
     * size holds the same overlay visibility.
     */
    internal val constraintSets: Array<ConstraintSet>
    private val guestName: TextView
    private val goalView: TextView

    /**
     * The set last applied to this layout; it starts as the small set, matching the inflated
     * layout.
     */
    internal var currentConstraints: ConstraintSet
    internal var streamerMuteBtnEnabled = false
    internal var viewerMuteIconEnabled = false
    internal var exitButtonVisible = false
    internal var cameraButtonVisible = false
    internal var giftButtonVisible = false
    internal var muted = false
    internal var indicatorShown = false
    internal var loadingFlag = false
    private var audioIndicatorTimer: AudioVolumeIndicatorTimer? = null
    /**
     * True from a showAudioVolumeIndicator call until the next hideAudioVolumeIndicator call; the
     * timer ending also clears it through hide.
     */
    internal var indicatorActive = false
        private set
    var surfaceView: SurfaceView? = null
        set(value) {
            field = value
            // Attaching video stops the loading pulse; the backgroundStarted check keeps the lazy
            // animator from being created just to be cancelled.
            if (value != null && backgroundStarted) backgroundAnimator.cancel()
        }

    /** No guest video is attached yet. */
    val isLoading: Boolean
        get() = surfaceView == null
    private var listener: GuestBroadcastListener? = null
    private var removeGuestListener: (() -> Unit)? = null
    internal var loadingAnimation: LoadingAnimation? = null
    /**
     * Set when a pulse start was requested but the view was not visible or had video;
     * onVisibilityChanged retries it.
     */
    private var pendingBackgroundStart = false
    /**
     * Becomes true on the first real start and stays true, so later cancels know the lazy animator
     * exists.
     */
    private var backgroundStarted = false

    /**
     * Fades the background between two loading colors over the platform's long animation time,
     * reversing and repeating forever, so it only stops when cancelled.
     */
    private val backgroundAnimator: Animator by lazy {
        val startColor = ContextCompat.getColor(context, R.color.sns_guest_loading_1)
        val endColor = ContextCompat.getColor(context, R.color.sns_guest_loading_2)
        ValueAnimator.ofObject(ArgbEvaluator(), startColor, endColor).apply {
            duration = this@GuestBroadcasterView.resources.getInteger(android.R.integer.config_longAnimTime).toLong()
            addUpdateListener { animation ->
                this@GuestBroadcasterView.setBackgroundColor(animation.animatedValue as Int)
            }
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
        }
    }

    init {
        // Must run before constraintsSmall is cloned below, since that clone reads the constraints
        // of these inflated children.
        View.inflate(context, R.layout.sns_guest_view_default, this)

        ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
            ViewCompat.onApplyWindowInsets(this, insets)
        }
        audioVolumeIndicator = findViewById(R.id.sns_guest_audio_volume_indicator)
        exitButton = findViewById(R.id.sns_guestExitBtn)
        muteView = findViewById(R.id.sns_guestMuteCheckBox)
        giftButton = findViewById(R.id.sns_guestGiftBtn)
        vipBadgeBottomImage = findViewById(R.id.sns_guestVipBadgeBottomLabel)
        vipBadgeIconImage = findViewById(R.id.sns_guestVipBadgeIconLabel)
        // Nothing is reported when no surface view is attached, because its id stands in for the
        // stream id.
        findViewById<View>(R.id.sns_guestCameraBtn).setOnClickListener {
            surfaceView?.let { listener?.onCameraClicked(it.id) }
        }
        val userLoadingView = findViewById<View>(R.id.sns_guestUserLoading)
        val backgroundColor = ContextCompat.getColor(context, R.color.sns_guest_loading_bg_color)
        userLoadingView.setBackgroundColor(backgroundColor)
        guestName = findViewById(R.id.sns_guestName)
        goalView = findViewById(R.id.sns_guestGoal)

        // One constraint set per display size; visibility changes are applied to all of them
        constraintsSmall = ConstraintSet().apply { clone(this@GuestBroadcasterView) }
        // Only constraints are read from the medium and large layouts; the views themselves all
        // come from the default layout.
        constraintsMedium = ConstraintSet().apply {
            loadConstraintSet(context, R.layout.sns_guest_view_medium)
        }
        constraintsLarge = ConstraintSet().apply {
            loadConstraintSet(context, R.layout.sns_guest_view_large)
        }

        constraintSets = arrayOf(
            constraintsSmall,
            constraintsMedium,
            constraintsLarge
        )

        currentConstraints = constraintsSmall
    }

    /**
     * TIER_NONE clears both images; other tiers set a tier-specific pill and an icon looked up
     * through BadgeUtils. Visibility of both labels is left unchanged.
     */
    fun setVipBadge(badgeTier: SnsBadgeTier) {
        when (badgeTier) {
            SnsBadgeTier.TIER_1 -> vipBadgeBottomImage.setImageResource(R.drawable.sns_vip_guest_pill_tier1)
            SnsBadgeTier.TIER_2 -> vipBadgeBottomImage.setImageResource(R.drawable.sns_vip_guest_pill_tier2)
            SnsBadgeTier.TIER_3 -> vipBadgeBottomImage.setImageResource(R.drawable.sns_vip_guest_pill_tier3)
            SnsBadgeTier.TIER_4 -> vipBadgeBottomImage.setImageResource(R.drawable.sns_vip_guest_pill_tier4)
            SnsBadgeTier.TIER_NONE -> vipBadgeBottomImage.setImageDrawable(null)
        }
        when (badgeTier) {
            SnsBadgeTier.TIER_NONE -> vipBadgeIconImage.setImageDrawable(null)
            else -> vipBadgeIconImage.setImageResource(BadgeUtils.getTopGifterIconRes(badgeTier))
        }
    }

    fun setGuestName(name: String?) {
        guestName.text = name
    }

    fun setListener(listener: GuestBroadcastListener?) {
        this.listener = listener
    }

    /**
     * Only edits the stored sets; nothing changes on screen until a set is applied to this view.
     */
    fun setConstraintVisibility(@IdRes id: Int, visibility: Int) {
        constraintSets.forEach { set ->
            set.setVisibility(id, visibility)
        }
    }

    // Visible only when enabled and the given visibility is VISIBLE
    fun resolveVisibility(visibility: Int, enabled: Boolean): Int {
        // For example, (VISIBLE, false) gives GONE, and (INVISIBLE, true) also gives GONE rather
        // than INVISIBLE.
        return if (enabled && visibility == View.VISIBLE) View.VISIBLE else View.GONE
    }

    fun setMuteButtonClickListener(streamUid: Int) {
        muteView.setOnClickListener { listener?.onMuteClicked(streamUid) }
    }

    fun setStreamerMuteBtnEnabled(enabled: Boolean) {
        streamerMuteBtnEnabled = enabled
        setConstraintVisibility(R.id.sns_guestMuteCheckBox, enabled.toVisibility())
        currentConstraints.applyTo(this)
    }

    fun setViewerMuteIconEnabled(enabled: Boolean) {
        viewerMuteIconEnabled = enabled
        // Only disabling hides the icon here; it is shown later by setStreamerMuted while muted.
        if (!enabled) {
            setConstraintVisibility(R.id.sns_guestMuteIcon, View.GONE)
            currentConstraints.applyTo(this)
        }
    }

    fun setStreamerMuted(isMuted: Boolean) {
        muted = isMuted
        // The checkbox is only synced while visible; the muted field still records the state.
        if (muteView.visibility == View.VISIBLE) {
            muteView.apply { isChecked = isMuted }
        }
        // When the viewer mute icon is enabled, a mute change also hides the speaking indicator.
        if (viewerMuteIconEnabled) {
            setConstraintVisibility(R.id.sns_guestMuteIcon, isMuted.toVisibility())
            currentConstraints.applyTo(this)
            hideAudioVolumeIndicator()
        }
    }

    fun setExitButtonClickListener(streamUid: Int) {
        exitButton.setOnClickListener { listener?.onExitClicked(streamUid) }
    }

    fun setExitButtonVisibility(isVisible: Boolean) {
        exitButtonVisible = isVisible
        setConstraintVisibility(R.id.sns_guestExitBtn, isVisible.toVisibility())
        currentConstraints.applyTo(this)
    }

    fun setCameraButtonVisibility(isVisible: Boolean) {
        cameraButtonVisible = isVisible
        setConstraintVisibility(R.id.sns_guestCameraBtn, isVisible.toVisibility())
        currentConstraints.applyTo(this)
    }

    /** Marks the slot as tappable (single guest); reset hides the icon again. */
    fun showClickIcon() {
        setConstraintVisibility(R.id.sns_guestClickIcon, View.VISIBLE)
        currentConstraints.applyTo(this)
    }

    /** The guest's goal progress (reached / target); null or a cancelled goal hides it. */
    fun setGoal(goal: Goal?) {
        // For example, 50 reached with a target amount of 200 gives "50 / 200"; a missing target
        // gives "50 / 0".
        goalView.text = goal?.let { "${it.amountReached} / ${it.goalTarget?.amount ?: 0}" }
        // Shown only for a non-null goal whose action is not CANCEL; the text is still set either
        // way.
        setConstraintVisibility(R.id.sns_guestGoal, (goal != null && goal.action != GoalAction.CANCEL).toVisibility())
        currentConstraints.applyTo(this)
    }

    fun setGiftButtonClickListener(streamUid: Int) {
        giftButton.setOnClickListener { listener?.onGiftClicked(streamUid) }
    }

    fun setGiftButtonVisibility(isVisible: Boolean) {
        // The flag is recorded even though the large set keeps its own gift button visibility.
        giftButtonVisible = isVisible
        constraintSets.forEach { set ->
            if (set != constraintsLarge) {
                // The large layout is left unchanged
                set.setVisibility(R.id.sns_guestGiftBtn, isVisible.toVisibility())
            }
        }
        currentConstraints.applyTo(this)
    }

    /**
     * Each branch re-applies only when the size really changes; the target set already holds
     * earlier visibility edits, so those carry over.
     */
    fun setDisplayMode(displayMode: GuestDisplay) {
        when (displayMode) {
            GuestDisplay.SMALL -> {
                if (currentConstraints != constraintsSmall) {
                    currentConstraints = constraintsSmall
                    currentConstraints.applyTo(this)
                }
            }
            GuestDisplay.MEDIUM -> {
                if (currentConstraints != constraintsMedium) {
                    currentConstraints = constraintsMedium
                    currentConstraints.applyTo(this)
                }
            }
            GuestDisplay.LARGE -> {
                if (currentConstraints != constraintsLarge) {
                    currentConstraints = constraintsLarge
                    currentConstraints.applyTo(this)
                }
            }
        }
    }

    fun setRemoveGuestListener(removeListener: () -> Unit) {
        this.removeGuestListener = removeListener
    }

    /**
     * Shows the indicator of the speaking guest; it hides again one second after the last call.
     */
    fun showAudioVolumeIndicator() {
        indicatorActive = true
        audioVolumeIndicator.visibility = View.VISIBLE
        // Restarting the timer extends the display: calls at 0 ms and 700 ms hide the indicator at
        // about 1700 ms.
        audioIndicatorTimer?.cancel()
        audioIndicatorTimer = AudioVolumeIndicatorTimer(this).also { it.start() }
    }

    fun hideAudioVolumeIndicator() {
        indicatorActive = false
        // Cancelling stops a pending timer from calling back later; the timer reference is kept.
        audioIndicatorTimer?.cancel()
        audioVolumeIndicator.run {
            if (visibility == View.VISIBLE) {
                visibility = View.GONE
            }
        }
    }

    /**
     * Detaches and drops the surface view, stops both animations, then fires the remove listener
     * once. It hides every overlay in all constraint sets but does not apply a set, so the hiding
     * shows on the next applyTo.
     */
    fun reset() {
        surfaceView?.setOnClickListener(null)
        SurfaceViewHelper.removeFromParent(surfaceView)
        surfaceView = null
        loadingAnimation?.cancel()
        if (backgroundStarted) backgroundAnimator.cancel()
        // Cleared right after invoking so one registration fires at most once.
        removeGuestListener?.invoke()
        removeGuestListener = null

        // Dropping a deferred start keeps a later visibility change from starting the pulse on the
        // cleared slot.
        pendingBackgroundStart = false

        guestName.text = null

        muteView.setOnClickListener(null)

        setConstraintVisibility(R.id.sns_guestExitBtn, View.GONE)
        setConstraintVisibility(R.id.sns_guestCameraBtn, View.GONE)
        setConstraintVisibility(R.id.sns_guestClickIcon, View.GONE)
        setConstraintVisibility(R.id.sns_guestGoal, View.GONE)
        setConstraintVisibility(R.id.sns_guestUserLoading, View.GONE)
        setConstraintVisibility(R.id.sns_guestMuteCheckBox, View.GONE)
        setConstraintVisibility(R.id.sns_guestMuteIcon, View.GONE)
        setConstraintVisibility(R.id.sns_guestGiftBtn, View.GONE)
        setConstraintVisibility(R.id.sns_guestVipBadgeBottomLabel, View.GONE)
        setConstraintVisibility(R.id.sns_guestVipBadgeIconLabel, View.GONE)
    }

    fun startBackgroundAnimationIfVisible() {
        // An attached surface or a non-visible view defers the start rather than dropping it.
        if (surfaceView == null && visibility == View.VISIBLE) {
            backgroundStarted = true
            backgroundAnimator.start()
        } else {
            pendingBackgroundStart = true
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // The retry re-checks this view's own visibility and surface, so it may defer again if
        // video has since been attached.
        if (pendingBackgroundStart && visibility == View.VISIBLE) {
            pendingBackgroundStart = false
            startBackgroundAnimationIfVisible()
        }
    }

    override fun onDetachedFromWindow() {
        // Stops the timer and loading animation and drops their references; the pulse is cancelled
        // only if it was ever created.
        audioIndicatorTimer?.cancel()
        audioIndicatorTimer = null
        loadingAnimation?.cancel()
        loadingAnimation = null
        if (backgroundStarted) backgroundAnimator.cancel()
        super.onDetachedFromWindow()
    }
}
