/*
 * Shows a swipeable pager of video dimensions and lets the user vote for the one in view through a
 * like button. bindState stores the state and wires the pager and like-button listeners once, and
 * show() then loads the state's dimensions into the adapter, builds a VotingClickInteractor and
 * starts a one-time gesture hint. Adapter callbacks feed playback progress into likeViewState and
 * start the first video once it is ready. Page scroll changes pause or play the visible video.
 * Each vote goes through registerVote, and vote() turns the ClickResult into a dialog or toast and
 * reports the selection to the UI mediator.
 */
package de.renmezo.eve_core.step.video_battle

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.AlertDialog
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.airbnb.lottie.LottieAnimationView
import de.renmezo.eve_core.step.base.ContentScreen
import de.renmezo.eve_core.step.base.ScreenState.BattleVideoVotingScreenState
import de.renmezo.eve_core.tracking.VotingTracker
import de.renmezo.eve_core.ui.component.ToastView
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.ui.playback.VideoLikeView
import de.renmezo.eve_core.ui.playback.VideoLikeViewState
import de.renmezo.eve_core.ui.util.DialogUtil
import de.renmezo.eve_core.ui.util.applyColorFilter
import de.renmezo.eve_core.voting.ClickResult
import de.renmezo.eve_core.voting.VotingClickInteractor
import de.renmezo.eve_core.voting.ui.findThemeId
import de.renmezo.eve_core.voting.ui.findUiMediator
import de.renmezo.calrivex.R
import de.renmezo.eve_core.model.Dimension

class VideoVotingScreen @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ContentScreen {

    /**
     * DesignSystem.instance must already be set when this view is constructed, or construction
     * throws.
     */
    private val designSystem = DesignSystem.instance!!

    private var clickInteractor: VotingClickInteractor? = null
    private var screenState: BattleVideoVotingScreenState? = null

    /**
     * bindState runs from onAttachedToWindow and from every onLayout, so this flag keeps listeners
     * from being registered more than once.
     */
    private var setupDone = false
    /**
     * Holds playback progress and liked flag; every change reaches the button only through
     * updateLikeButton.
     */
    private var likeViewState = VideoLikeViewState(0, false)
    /**
     * These lookups resolve on first access, so the layout holding these ids must already be
     * inflated into this view.
     */
    private val animationView by lazy { findViewById<LottieAnimationView>(R.id.animation_view) }
    private val gesture by lazy { findViewById<ImageView>(R.id.videoGuesture) }
    private val likeButton by lazy { findViewById<VideoLikeView>(R.id.videoLikeView) }
    private val pager by lazy { findViewById<ViewPager2>(R.id.videoViewPager) }
    private val toast by lazy { findViewById<ToastView>(R.id.videoToastView) }

    private var gestureAnimationStarted = false
    /**
     * Set on the first ready callback and never cleared here, so the delayed first-play runs at
     * most once per view.
     */
    private var refreshPending = false
    /**
     * The first callback receives playback percent, the second receives readiness, and the third
     * asks the UI mediator for the next screen.
     */
    private val dimensionsAdapter = VideoDimensionsAdapter(ArrayList(), { percent ->
        likeViewState = likeViewState.copy(progress = percent)
        updateLikeButton()
    }, { ready ->
        if (!refreshPending) {
            refreshPending = true
            // Posted 100 ms later, so the lookup runs after the current pass; if position 0 has no
            // bound holder yet, nothing plays but the like state is still refreshed.
            postDelayed({
                // ViewPager2 keeps its pages in an internal RecyclerView as its first child.
                val child = pager.getChildAt(0) as RecyclerView
                val item = child.findViewHolderForAdapterPosition(0) as? VideoDimensionsAdapter.VideoViewHolder
                // Play the first playback
                item?.videoDimension?.oasisPlayer?.play()
                // Update the like state
                updateLikeState()
            }, 100)
        }
    }, {
        findUiMediator()?.goToNextScreen()
    })

    override fun show() {
        // Set the items
        val dimensions = ArrayList(screenState?.step?.dimensions)
        clickInteractor = VotingClickInteractor(dimensions, screenState?.step?.allowedVotes)

        // The list is emptied and refreshed before the new items are added and refreshed again, so
        // no stale holder survives.
        dimensionsAdapter.dimensions.let {
            it.clear()
            dimensionsAdapter.notifyDataSetChanged()
            it.addAll(dimensions)
            dimensionsAdapter.notifyDataSetChanged()
        }

        pager.adapter = dimensionsAdapter
        // Returns the pager to the first page whenever the screen is shown again.
        with(pager.getChildAt(0) as RecyclerView) {
            smoothScrollToPosition(0)
        }

        // Runs once per view instance; later show() calls skip the hint.
        if (!gestureAnimationStarted) {
            gestureAnimationStarted = true
            ObjectAnimator.ofFloat(gesture, "alpha", 0f, 1f).apply {
                duration = 500
            }.also { gestureFadeIn ->
                ObjectAnimator.ofFloat(gesture, "translationY", -150f).apply {
                    duration = 1000
                    interpolator = AccelerateInterpolator(1.5f)
                }.also { moveUp ->
                    ObjectAnimator.ofFloat(gesture, "translationY", 150f).apply {
                        duration = 1000
                        interpolator = AccelerateInterpolator(1.5f)
                    }.also { moveDown ->
                        ObjectAnimator.ofFloat(gesture, "alpha", 1f, 0f).apply {
                            duration = 500
                        }.also { gestureFadeOut ->
                            AnimatorSet().also { animSet ->
                                animSet.startDelay = 2200
                                // After a 2200 ms delay the steps run back to back: 500 + 1000 +
                                // 1000 + 500 ms, ending 5200 ms after start().
                                animSet.playSequentially(gestureFadeIn, moveUp, moveDown, gestureFadeOut)
                                animSet.start()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun hide() {}

    override fun reset() {}

    /**
     * The toast is themed each time the view is attached, then any state bound earlier is applied.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val themeId = findThemeId()
        designSystem.run {
            DesignSystem.applyLayerBackgroundColor(
                toast,
                getTheme(themeId).styles.snackbar.backgroundColor.default
            )
            DesignSystem.applyTypography(toast, getTheme(themeId).styles.bodytext.small)
            DesignSystem.setTextColor(toast, getTheme(themeId).styles.snackbar.textColor.default, null)
        }
        screenState?.let { bindState(it) }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        screenState?.let { bindState(it) }
    }

    /**
     * The stored state is always replaced, but setup runs only on the first call, so the
     * like-button listener keeps the state passed first.
     */
    fun bindState(battleVideoVotingScreenState: BattleVideoVotingScreenState) {
        this.screenState = battleVideoVotingScreenState
        if (setupDone) {
            return
        }
        setupDone = true

        setupPager(battleVideoVotingScreenState)
        setupLikeButton(battleVideoVotingScreenState)

        toast.setOnClickListener {
            toast.hide()
        }
    }

    private fun setupPager(battleVideoVotingScreenState: BattleVideoVotingScreenState) {
        val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            // The argument is the scroll state: 1 is dragging, so the current video pauses, and 0
            // is idle, so the settled page plays and its like state is reset; settling (2) is
            // ignored.
            override fun onPageScrollStateChanged(position: Int) {
                val itemIndex = pager.currentItem
                with(pager.getChildAt(0) as RecyclerView) {
                    // Stops here when the current page has no bound holder.
                    val item = findViewHolderForAdapterPosition(itemIndex) as? VideoDimensionsAdapter.VideoViewHolder ?: return
                    if (1 == position) {
                        item.videoDimension.oasisPlayer?.pause()
                    }

                    if (position == 0) {
                        item.videoDimension.oasisPlayer?.play()
                        updateLikeState()
                    }
                }

            }
        }
        pager.registerOnPageChangeCallback(pageChangeCallback)
    }


    private fun setupLikeButton(battleVideoVotingScreenState: BattleVideoVotingScreenState) {
        likeButton.setOnClickListener {
            // Indexes the step's dimensions by pager position, which matches because show() fills
            // the adapter from the same list in the same order.
            val dimension = battleVideoVotingScreenState.step.dimensions?.get(pager.currentItem)
            dimension?.let {
                dimension ->
                val selectedDimensions = clickInteractor?.getSelectedDimensions() ?: emptyList()
                // Captured before voting so vote() can tell a removal from an addition by
                // comparing counts.
                val selectedCount = selectedDimensions.size
                // With a single allowed vote, liking a different dimension than the selected one
                // asks for confirmation first; only the positive button votes. Liking the already
                // selected one votes directly.
                if (clickInteractor?.maxVotes == 1 && !selectedDimensions.isEmpty() &&
                    selectedDimensions[0].id != dimension.id) {
                    val themeId = findThemeId()
                    DialogUtil.showDialog(
                        context = context,
                        theme = themeId,
                        title = context.getString(R.string.video_battle_dialog_limit_one),
                        message = context.getString(R.string.video_battle_dialog_limit_one_inst, dimension.label),
                        posMessage = context.getString(R.string.video_battle_dialog_limit_one_yes),
                        negMessage = context.getString(R.string.video_battle_dialog_limit_one_no),
                        posCallback = { vote(dimension, battleVideoVotingScreenState, selectedCount) }
                    )
                } else {
                    vote(dimension, battleVideoVotingScreenState, selectedCount)
                }
            }
        }
    }

    /** Registers the vote for [dimension] and answers as the result says (dialog or toast and onVote). */
    private fun vote(dimension: Dimension, battleVideoVotingScreenState: BattleVideoVotingScreenState, selectedCount: Int) {
        val clickResult = registerVote(dimension)

        // The first matching case wins: the minimum-quota dialog, then the limit dialog only when
        // more than one vote is allowed, then success; any other result shows nothing.
        when {
            clickResult.minQuotaReached -> AlertDialog.Builder(context).apply {
                setTitle(R.string.video_battle_dialog_no_undo)
                setPositiveButton(R.string.video_battle_dialog_okay) { _, _ -> }
            }.create().show()

            clickResult.maxQuotaReached && clickResult.maxVotes > 1 -> AlertDialog.Builder(
                context
            ).apply {
                setMessage(R.string.video_battle_dialog_limit_inst)
                setTitle(R.string.video_battle_dialog_limit)
                setPositiveButton(R.string.video_battle_dialog_okay) { _, _ -> }
            }.create().show()
            clickResult.success -> {
                val toastText: String
                val latestDimensions = clickInteractor?.getSelectedDimensions() ?: emptyList()
                // For example 2 selected before and 1 after means a vote was removed, so the
                // animation is hidden; an equal or larger count plays the tinted animation.
                if (latestDimensions.size < selectedCount) {
                    toastText = context.getString(R.string.video_battle_toast_remove_success)
                    animationView.visibility = View.GONE
                } else {
                    toastText = context.getString(R.string.video_battle_toast_success)
                    animationView.applyColorFilter(
                        DesignSystem.resolveColor(designSystem,
                            designSystem.getTheme(findThemeId()).colors.palette.base.v50))
                    animationView.visibility = View.VISIBLE
                    animationView.playAnimation()
                }
                this.toast.showMessage(toastText)
                findUiMediator()?.let {
                    // Reads the selection again so the mediator gets the state after this click.
                    val votedDimensions = clickInteractor?.getSelectedDimensions() ?: emptyList()
                    it.onVote(battleVideoVotingScreenState.step, votedDimensions)
                }
            }
        }
    }

    /**
     * Applies the click to the interactor, tracks the resulting selection and syncs the liked
     * flag. Before show() creates the interactor it returns NO_RESULT and leaves liked false.
     */
    fun registerVote(dimension: Dimension): ClickResult {
        val clickResult = clickInteractor?.onDimensionClicked(dimension)
        VotingTracker.trackInteractionOptionClick(clickInteractor?.getSelectedDimensions() ?: emptyList())
        likeViewState = likeViewState.copy(
            liked = clickInteractor?.isSelected(dimension) ?: false)
        updateLikeButton()
        return clickResult ?: ClickResult.NO_RESULT
    }

    fun updateLikeState() {
        // Rebuilds the state for the current page with progress back at 0 and that dimension's
        // cta.
        val dimension = screenState?.step?.dimensions?.get(pager.currentItem)
        dimension?.let { dimen ->
            likeViewState = VideoLikeViewState(progress = 0, liked = clickInteractor?.isSelected(dimen) ?: false, cta = dimen.cta)
            updateLikeButton()
        }
    }

    /**
     * Also makes the button visible, so the first progress or like update reveals it.
     */
    fun updateLikeButton() {
        likeButton.visibility = View.VISIBLE
        likeButton.updateState(likeViewState)
    }

    companion object {

        const val DEFAULT_INDEX = 0
    }

}
