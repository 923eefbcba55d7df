/*
 * Shows a voting step in which the user picks dimensions from a vertical or horizontal
 * RecyclerView and confirms with a button. bindState styles the title, subtitle, overlay and
 * button from the theme. On the first bind it builds the list; on later binds it swaps the adapter
 * items. Each bind creates a fresh VotingClickInteractor that holds the current selection. Clicks
 * from either adapter go through onDimensionClicked and then updateSelection, which shows or hides
 * the button and restyles the visible rows. show attaches an InteractionTimer to the countdown
 * view; hide, reset and detach release it, and notifyMediator is the one place that hands
 * selections to the UI mediator.
 */
package de.renmezo.eve_core.step.box_voting

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import de.renmezo.eve_core.step.base.ContentScreen
import de.renmezo.eve_core.step.base.ScreenState
import de.renmezo.eve_core.step.base.VerticalSpaceItemDecoration
import de.renmezo.eve_core.step.box_freetext.InteractionTimer
import de.renmezo.eve_core.step.box_result.DimensionDividerItem
import de.renmezo.eve_core.step.video_box.CountdownView
import de.renmezo.eve_core.tracking.VotingTracker
import de.renmezo.eve_core.ui.component.PrimaryButton
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.ui.util.Icons
import de.renmezo.eve_core.ui.util.dpToPx
import de.renmezo.eve_core.voting.VotingClickInteractor
import de.renmezo.eve_core.voting.ui.DimensionsAdapter
import de.renmezo.eve_core.voting.ui.DimensionsHorizontalAdapter
import de.renmezo.eve_core.voting.ui.HorizontalDimensionsDecoration
import de.renmezo.eve_core.voting.ui.findThemeId
import de.renmezo.eve_core.voting.ui.findUiMediator
import de.renmezo.calrivex.R
import de.renmezo.eve_core.model.Dimension
import de.renmezo.eve_core.model.SurveyVotingStep
import de.renmezo.eve_core.model.ThemeId

class VotingScreen @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ContentScreen {

    companion object {
        /**
         * Zero threshold: it is compared with the selected count and is the start index when
         * looping over positions.
         */
        const val DEFAULT_VALUE = 0
    }

    /**
     * The `!!` throws during construction if the DesignSystem instance has not been set up yet.
     */
    private val designSystem: DesignSystem = DesignSystem.instance!!

    /**
     * Lazy lookups resolve each child view on first access, after inflation, and then cache it.
     */
    private val votingTitle by lazy { findViewById<TextView>(R.id.voting_title_static) }

    private val votingSubtitle by lazy { findViewById<TextView>(R.id.voting_subtitle_static) }

    private val votingButton by lazy { findViewById<PrimaryButton>(R.id.voting_button) }

    private val votingOverlay by lazy { findViewById<View>(R.id.voting_overlay) }

    private val list by lazy {
        findViewById<RecyclerView>(R.id.dimensions_list_static)
    }
    private val countdown by lazy { findViewById<CountdownView>(R.id.voting_countdown) }

    /**
     * Null until the first bindState, so it doubles as the first-bind flag; otherwise it holds the
     * items currently shown, which updateSelection iterates.
     */
    private var dimensions: MutableList<Dimension>? = null
    /**
     * Both adapters share the same click path: record the click in the interactor, then restyle
     * the rows and the button.
     */
    private val dimensionsAdapter = DimensionsAdapter(arrayListOf()) {
        onDimensionClicked(it)
        updateSelection()
    }
    private val horizontalAdapter = DimensionsHorizontalAdapter(arrayListOf()) {
        onDimensionClicked(it)
        updateSelection()
    }

    private var clickInteractor: VotingClickInteractor? = null
    private var votingState: ScreenState.VotingScreenState? = null
    /**
     * Guards the one-time work in onLayoutCompleted (selection refresh and snap helper attach) so
     * it runs only once for this view.
     */
    private var centeredOnce = false
    /**
     * Set only on SCROLL_STATE_SETTLING, so a drag that stops without settling never updates the
     * selection when the list goes idle.
     */
    private var userScrolling = false
    private var isHorizontal = false
    /**
     * Stops the timer's finish callback from reporting a vote the button has already sent;
     * bindState resets it.
     */
    private var mediatorNotified = false
    private var interactionTimer: InteractionTimer? = null

    override fun reset() {
        releaseTimer()
    }

    /**
     * Stops and releases the countdown player, disposes the tick subscription and drops the timer,
     * so the next show or bindState builds a new one; it also cancels the countdown view's timers.
     */
    private fun releaseTimer() {
        interactionTimer?.countdownPlayer?.stop()
        interactionTimer?.countdownPlayer?.release()
        interactionTimer?.countdownPlayer = null
        interactionTimer?.tickSubscription?.dispose()
        interactionTimer = null
        countdown.cancelTimers()
    }

    fun bindState(state: ScreenState.VotingScreenState) {
        this.votingState = state
        mediatorNotified = false
        isHorizontal = state.isHorizontal
        val theme = findThemeId()
        val designConfig = designSystem.getTheme(theme)
        val stepConfig = state.step

        DesignSystem.applyBackground(this, designConfig.styles.modal.backgroundColor.default)
        votingTitle.text = stepConfig.title
        DesignSystem.setTextColor(votingTitle, designConfig.styles.modal.textColor.default,
            designSystem.getTheme(theme).emphasis.full)
        DesignSystem.applyTypography(votingTitle, designConfig.styles.headline.small?.level4)


        // The subtitle is shown only when copy is non-empty; otherwise it is GONE and takes no
        // space.
        if (!stepConfig.copy.isNullOrEmpty()) {
            with(votingSubtitle) {
                text = stepConfig.copy
                visibility = View.VISIBLE
                DesignSystem.setTextColor(this, designConfig.styles.modal.textColor.default,
                    designSystem.getTheme(theme).emphasis.high)
                DesignSystem.applyTypography(votingSubtitle, designConfig.styles.bodytext.small)
            }
        } else {
            votingSubtitle.visibility = View.GONE
        }

        with(votingOverlay) {
            DesignSystem.applyBackground(this, designSystem.getTheme(theme).colors.gradients.overlay.fadeout)
            visibility = View.VISIBLE
        }

        with(votingButton) {
            applyTheme(theme)
            setText(stepConfig.cta?.label ?: "")
            stepConfig.cta?.icon?.let {
                setIcon(it)
            }
            // The screen advances only when notifyMediator returns true. That needs a state, at
            // least one selected dimension and canVote. Otherwise the click does nothing.
            setOnClickListener {
                this@VotingScreen.findUiMediator()?.let {
                    if (notifyMediator(state)) {
                        it.goToNextScreen()
                    }
                }
            }
        }

        // Whichever of bindState and show runs first after a release creates the timer; the other
        // reuses it.
        if (interactionTimer == null) {
            interactionTimer = InteractionTimer().apply { configure(context, stepConfig.transitions) }
        }

        // Builds a new list from the step's dimensions; null dimensions become an empty list.
        val bufferedDimensions = arrayListOf<Dimension>().apply { addAll(stepConfig.dimensions.orEmpty())}

        // dimensions is only null before the first bind. Later binds keep the layout manager
        // and decorations and replace the items and the click interactor.
        if (dimensions == null) {
            setupList(stepConfig, bufferedDimensions, theme)
        } else {
            if (isHorizontal) {
                with(horizontalAdapter) {
                    dimensions.clear()
                    notifyDataSetChanged()
                    dimensions.addAll(bufferedDimensions)
                    notifyDataSetChanged()
                }
            } else {
                with(dimensionsAdapter) {
                    replaceDimensions(bufferedDimensions)
                }
            }
            dimensions = bufferedDimensions
            // A new interactor per bind drops the earlier selections. updateSelection is posted so
            // it runs after the adapter change has been laid out.
            clickInteractor = VotingClickInteractor(bufferedDimensions, stepConfig.allowedVotes)
            post { updateSelection() }
        }

        // When the timer waits and canVote is false, the button is disabled. Example:
        // canChangeVote is false and one dimension already has a userVote, so canVote is false and
        // the button is disabled.
        interactionTimer?.let {
            if (it.waitForTimer && !canVote(state)) {
                votingButton.isEnabled = false
            } else {
                votingButton.isEnabled = true
            }
        }
    }

    /**
     * Rebuilds the timer from the stored state if hide or reset released it. Before any bindState,
     * votingState is null, no timer exists and the calls below do nothing.
     */
    override fun show() {
        if (interactionTimer == null) {
            val state = this.votingState

            if (state != null) {
                interactionTimer = InteractionTimer().apply { configure(context, state.step.transitions) }
            }
        }
        interactionTimer?.bindCountdown(countdown)
        // When the countdown ends, a vote is reported unless one was already sent. The screen then
        // advances either way, even if notifyMediator declined.
        interactionTimer?.onFinished = {
            if (!mediatorNotified) {
                notifyMediator(votingState)
            }
            findUiMediator()?.goToNextScreen()
        }
    }

    override fun hide() {
        releaseTimer()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releaseTimer()
        horizontalAdapter.destroy()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Keeps the display on while this screen is attached.
        keepScreenOn = true
    }

    /**
     * Clicks are ignored when canVote is false. The tracker receives the whole selection after the
     * click, not only the clicked item.
     */
    private fun onDimensionClicked(it: Dimension) {
        votingState?.let { state ->
            if (canVote(state)) {
                clickInteractor?.onDimensionClicked(it)
                val actualDimensions = clickInteractor?.getSelectedDimensions() ?: emptyList()
                VotingTracker.trackInteractionOptionClick(actualDimensions)
            }
        }

    }

    /**
     * Vertical example: 0 selected hides the button; 1 selected while the button is hidden makes
     * it visible with the slide-in animation. In horizontal mode this method never hides the
     * button.
     */
    private fun updateSelection() {
        val isButtonGoneNeeded = !isHorizontal
        val selectedCount = clickInteractor?.getSelectedDimensions()?.size ?: 0
        if (selectedCount > DEFAULT_VALUE && votingButton != null && votingButton.visibility != View.VISIBLE) {
            votingButton?.visibility = View.VISIBLE
            votingButton?.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_overshoot))
        } else if (isButtonGoneNeeded && selectedCount == DEFAULT_VALUE) {
            votingButton?.visibility = View.GONE
        }

        val listLocal = list ?: return

        // Before the first layout there are no rows to restyle; onLayoutCompleted posts another
        // call once layout finishes.
        if (listLocal.childCount == 0) {
            return
        }

        dimensions?.let { bufferedDimensions ->
            val count = bufferedDimensions.size
            val actualDimensions = clickInteractor?.getSelectedDimensions() ?: emptyList()
            for (positionItem in DEFAULT_VALUE until count) {
                // Only rows that are currently bound return a holder; other positions give null
                // and are skipped.
                val viewHolder = listLocal.findViewHolderForAdapterPosition(positionItem)

                viewHolder?.let { holder ->
                    val dimension = actualDimensions.find { it.id == holder.itemView.tag }
                    val selected = dimension != null
                    if (holder is DimensionsHorizontalAdapter.ViewHolderHorizontal) {
                        with(holder.button) { setDimensionSelected(selected) }
                        if (selected) {
                            // With several selections, each visible selected row is scrolled to in
                            // turn, so the last one wins.
                            list?.layoutManager?.scrollToPosition(positionItem)
                        }
                    } else {
                        with((holder as DimensionsAdapter.ViewHolder).button) { applyStyle(selected, false) }
                    }
                }
            }
        }
    }

     /**
      * Runs only on the first bind: it installs the layout manager, adapter, decorations and, for
      * horizontal, the scroll listener.
      */
     private fun setupList(stepConfig: SurveyVotingStep, bufferedDimensions: ArrayList<Dimension>, theme: ThemeId) {
        val listLocal = list

        listLocal?.let {
            val layoutManager = object : LinearLayoutManager(
                it.context,
                if (!isHorizontal) LinearLayoutManager.VERTICAL else LinearLayoutManager.HORIZONTAL,
                false
            ) {
                override fun onLayoutCompleted(state: RecyclerView.State?) {
                    super.onLayoutCompleted(state)
                    if (centeredOnce) {
                        return
                    }
                    centeredOnce = true
                    votingOverlay?.post { updateSelection() }
                    LinearSnapHelper().attachToRecyclerView(list)
                }
            }
            it.layoutManager = layoutManager
            // The adapter is attached at once below, but the items are filled on the next frame,
            // so the first layout sees an empty adapter.
            it.post {
                if (isHorizontal) {
                    with(horizontalAdapter) {
                        dimensions.clear()
                        notifyDataSetChanged()
                        dimensions.addAll(bufferedDimensions)
                        notifyDataSetChanged()
                    }
                } else {
                    dimensionsAdapter.replaceDimensions(bufferedDimensions)
                }
            }
            clickInteractor = VotingClickInteractor(bufferedDimensions, stepConfig.allowedVotes)
            dimensions = bufferedDimensions
            it.adapter = if (!isHorizontal) dimensionsAdapter else horizontalAdapter
            if (isHorizontal) {
                // Side padding so that the outer items can be centered
                it.post {
                    // Centers one item by padding both sides. Example: a list 1080 px wide, an
                    // item 600 px wide and dpToPx(24) giving 72 yields (1080 - 600 - 72) / 2 = 204
                    // px on each side.
                    val inset = ((list.width - it.resources.getDimension(R.dimen.dimension_video_voting_w) - dpToPx(24)) / 2).toInt()
                    it.setPadding(inset, 0, inset, 0)
                }
                val transparent = DesignSystem.parseColorWithOpacity(designSystem.getTheme(theme).colors.dark.v900, "5%")
                val lineColor = DesignSystem.parseColorWithOpacity(designSystem.getTheme(theme).colors.dark.v900, designSystem.getTheme(theme).emphasis.subtle)
                it.addItemDecoration(HorizontalDimensionsDecoration(
                    transparent,
                    lineColor,
                    dimensions?.size ?: 5
                ))
                // When a settled scroll goes idle, the first visible position becomes the
                // horizontal adapter's selectedPosition, and then the rows are restyled.
                it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        when (newState) {
                            RecyclerView.SCROLL_STATE_SETTLING -> userScrolling = true
                            RecyclerView.SCROLL_STATE_IDLE -> {
                                if (userScrolling) {
                                    horizontalAdapter.selectedPosition = layoutManager.findFirstVisibleItemPosition()
                                    horizontalAdapter.notifyDataSetChanged()
                                    userScrolling = false
                                    updateSelection()
                                }
                            }
                        }
                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    }
                })
                // Requests a new layout on a later frame, after the posted padding change.
                list.post { list.requestLayout() }
            } else {
                it.setPadding(dpToPx(20), dpToPx(24), dpToPx(20), dpToPx(120))
                // The decoration is added only when none is present, so decorations do not stack.
                if (it.itemDecorationCount == 0) {
                    it.addItemDecoration(
                        if (Icons.Type.versus.name.equals(votingState?.step?.layout?.dimensionsSeparatorIcon, true)) {
                            DimensionDividerItem(DesignSystem.resolveColor(designSystem, designSystem.getTheme(theme).styles.information.highlighted.backgroundColor.default))
                        } else {
                            VerticalSpaceItemDecoration(it.resources.getDimension(R.dimen.voting_screen_divider_height).toInt(), null)
                        })
                }
            }
        }
    }

    /**
     * Returns true only when the vote was passed on. It returns false for a null state, no
     * selection or canVote false, and then mediatorNotified stays unchanged. If no mediator is
     * found, it still returns true and sets the flag.
     */
    private fun notifyMediator(state: ScreenState.VotingScreenState?): Boolean {
        if (state == null) {
            return false
        }

        val actualDimensions = clickInteractor?.getSelectedDimensions()

        when {
            actualDimensions.isNullOrEmpty() -> {
                return false
            }
            canVote(state) -> {
                findUiMediator()?.onVote(state.step, actualDimensions)
                mediatorNotified = true
            }
            else -> {
                return false
            }
        }
        return true
    }

    /**
     * Example: canChangeVote is false and dimensions is null. The filter chain yields null, `==
     * true` is false, and voting is refused.
     */
    private fun canVote(state: ScreenState.VotingScreenState): Boolean {
        // A vote can be cast if changing votes is allowed
        // or no dimension carries a user vote yet
        return (state.step.canChangeVote ||
                state.step.dimensions?.filter { it.userVote != null }?.isEmpty() == true)
    }
}
