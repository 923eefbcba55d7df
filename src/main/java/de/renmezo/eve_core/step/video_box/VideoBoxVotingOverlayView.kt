/*
 * Draws a themed voting overlay over a video and steps it through one voting round as render
 * receives view-model states. Initialized styles the backgrounds and texts from the current theme
 * and adds a like/dislike or list dimension view, whose clicks go to the UI mediator's onVote
 * together with the flow step. The Show states then slide the overlay in and reveal the countdown
 * and answers. VotingUpdated only caches counts for ShowResult, and HideQuestion requests results
 * before sliding out. setUiInteraction must run before any vote click or HideQuestion, since both
 * read the lateinit flow.
 */
package de.renmezo.eve_core.step.video_box

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import de.renmezo.eve_core.step.base.BaseDimensionView
import de.renmezo.eve_core.step.base.DimensionType
import de.renmezo.eve_core.step.base.DimensionWrapper
import de.renmezo.eve_core.step.base.DimensionWrapperState
import de.renmezo.eve_core.step.base.LikeDislikeDimensionView
import de.renmezo.eve_core.step.base.ListDimensionView
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.ui.util.AnimUtils
import de.renmezo.eve_core.ui.util.ShapeUtils
import de.renmezo.eve_core.ui.util.dpToPx
import de.renmezo.eve_core.voting.ui.findThemeId
import de.renmezo.eve_core.voting.ui.findUiMediator
import de.renmezo.calrivex.R
import de.renmezo.eve_core.model.Dimension
import de.renmezo.eve_core.model.FlowStep
import de.renmezo.eve_core.model.ThemeId

class VideoBoxVotingOverlayView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val translucentBackground by lazy { findViewById<View>(R.id.video_box_overlay_bg_translucent) }
    private val backgroundOverlay by lazy { findViewById<View>(R.id.video_box_overlay_bg) }
    private val titleView by lazy { findViewById<TextView>(R.id.video_box_title) }
    private val copyView by lazy { findViewById<TextView>(R.id.video_box_copy) }
    private val dimensionWrapper by lazy { findViewById<DimensionWrapper>(R.id.video_box_dimensions) }
    private val countdownView by lazy { findViewById<CountdownView>(R.id.video_box_countdown) }
    private val designSystem = DesignSystem.instance!!
    /**
     * Filled by VotingUpdated and preferred by ShowResult over the result state's own dimensions;
     * nothing in this class clears it.
     */
    var latestDimensions: List<Dimension>? = null
    /**
     * Replaced in onFinishInflate by findThemeId; the Initialized branch looks up the theme by
     * this value.
     */
    var theme: ThemeId = ThemeId.DEFAULT
    /**
     * Reading this before setUiInteraction throws UninitializedPropertyAccessException.
     */
    private lateinit var flow: FlowStep

    init {
        // Inflated with attachToRoot false and then added, so the layout root becomes the only
        // child and the lazy findViewById lookups resolve inside it.
        addView(LayoutInflater.from(context).inflate(R.layout.widget_video_box_overlay, this, false))
    }

    fun hide() {
        // A detached or already hidden overlay is left exactly as it is: no animation plays and
        // visibility does not change.
        if (this.visibility == View.VISIBLE && ViewCompat.isAttachedToWindow(this)) {
            val hideAnim = AnimationUtils.loadAnimation(context, R.anim.slide_out_anim)
            hideAnim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}

                override fun onAnimationRepeat(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    // GONE is set only at the end, so the slide-out stays visible while it plays.
                    visibility = View.GONE
                }
            })
            startAnimation(hideAnim)
        }
    }

    internal fun render(state: VideoBoxVotingViewModel.State) {
        // Idle leaves the overlay untouched.
        if(state == VideoBoxVotingViewModel.State.Idle) return
        when (state) {
            is VideoBoxVotingViewModel.State.Initialized -> {
                // The overlay starts hidden; only the Show states make it visible.
                this.visibility = View.GONE
                // This local shadows the theme property, which is why the lines below write
                // this.theme for the property.
                val theme = designSystem.getTheme(theme)
                // The outer shape uses a 16dp radius in the modal background color. The inner
                // translucent layer uses a 12dp radius in the same color at the theme's medium
                // emphasis opacity.
                backgroundOverlay.background = ShapeUtils.createCornerShape(16.dpToPx(context).toFloat(),
                        DesignSystem.resolveColor(designSystem, theme.styles.modal.backgroundColor.default))
                val lightBackground = DesignSystem.parseColorWithOpacity(theme.styles.modal.backgroundColor.default, theme.emphasis.medium)
                translucentBackground.background = ShapeUtils.createCornerShape(12.dpToPx(context).toFloat(), lightBackground)
                DesignSystem.setTextColor(titleView, theme.styles.modal.textColor.default, designSystem.getTheme(this.theme).emphasis.high)
                DesignSystem.applyTypography(titleView, designSystem.getTheme(this.theme).styles.bodytext.small)
                DesignSystem.setTextColor(copyView, theme.styles.modal.textColor.default, designSystem.getTheme(this.theme).emphasis.full)
                DesignSystem.applyTypography(copyView, designSystem.getTheme(this.theme).styles.headline.small?.level5)
                // The state's subtitle goes into titleView and its title into copyView.
                titleView.text = state.subtitle
                copyView.text = state.title
                // Each click votes for exactly one dimension, wrapped in a one-element list. If no
                // mediator is found, the click does nothing.
                dimensionWrapper.clickListener = {
                    findUiMediator(this)?.onVote(flow, listOf(it))
                }
                val wrapperState = DimensionWrapperState(state.dimensionType, state.dimensions, false)
                val dimensions = wrapperState.dimensions
                // The dimension view is inflated only once; later states keep the existing child
                when (wrapperState.type) {
                    DimensionType.LikeDislike -> if (dimensionWrapper.childCount == 0) {
                        val view = LayoutInflater.from(dimensionWrapper.context)
                                .inflate(R.layout.widget_like_dislike_dimension, dimensionWrapper, false) as LikeDislikeDimensionView
                        view.dimensions = dimensions
                        // The child shares the wrapper's listener, so its clicks take the same
                        // voting path.
                        view.clickListener = dimensionWrapper.clickListener
                        dimensionWrapper.addView(view)
                    }
                    DimensionType.List -> if (dimensionWrapper.childCount == 0) {
                        val view = LayoutInflater.from(dimensionWrapper.context)
                                .inflate(R.layout.widget_list_dimension, dimensionWrapper, false) as ListDimensionView
                        view.dimensions = dimensions
                        view.clickListener = dimensionWrapper.clickListener
                        dimensionWrapper.addView(view)
                    }
                }
            }
            VideoBoxVotingViewModel.State.ShowNothing -> {
                hide()
            }
            is VideoBoxVotingViewModel.State.ShowQuestion -> {
                // Only the question shows at first; the countdown and answers stay hidden until
                // ShowQuestionAndAnswers reveals them.
                countdownView.visibility = View.GONE
                dimensionWrapper.visibility = View.GONE
                startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_anim))
                this.visibility = View.VISIBLE
            }
            is VideoBoxVotingViewModel.State.ShowQuestionAndAnswers -> {
                // Unlike the other Show states, this branch plays no slide-in; it only starts the
                // timer and reveals the countdown and answers in a circle.
                this.visibility = View.VISIBLE
                countdownView.startCountdown(state.timerDuration)
                AnimUtils.circularReveal(countdownView)
                AnimUtils.circularReveal(dimensionWrapper)
            }
            is VideoBoxVotingViewModel.State.ShowResult -> {
                startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_anim))
                this.visibility = View.VISIBLE
                dimensionWrapper.visibility = View.VISIBLE
                countdownView.visibility = View.GONE
                // If a VotingUpdated arrived earlier, its counts win; otherwise the result state's
                // own dimensions are shown.
                val dimensions = latestDimensions ?: state.dimensions

                // Only the first child is updated. If Initialized never added a dimension view, no
                // result is drawn.
                if (dimensionWrapper.childCount != 0) {
                    val view = dimensionWrapper.getChildAt(0) as BaseDimensionView
                    view.showDimensions(dimensions)
                }
            }
            is VideoBoxVotingViewModel.State.VotingUpdated -> {
                latestDimensions = state.dimensions
            }
            VideoBoxVotingViewModel.State.VotingFinished -> Unit
            VideoBoxVotingViewModel.State.HideQuestion -> {
                findUiMediator(this)?.let {
                    val step = flow
                    // Results are requested only while the voting client is not paused, but the
                    // overlay hides in either case.
                    if(!it.votingClient.paused) {
                        it.votingClient.api.getResults(it.votingClient.interactionId.value, step.interactionId)
                    }
                }
                hide()
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Android calls onFinishInflate only for views inflated from XML, so an overlay built in
        // code keeps whatever theme it was given.
        theme = findThemeId()
    }

    fun setUiInteraction(flow: FlowStep) {
        this.flow = flow
    }
}
