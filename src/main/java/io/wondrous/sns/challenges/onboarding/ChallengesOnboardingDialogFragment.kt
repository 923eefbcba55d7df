/*
 * Runs a full-screen onboarding overlay for challenges. It reacts to view model streams by moving
 * a reveal circle, animating the title, subtitle and arrow in and out, and positioning the close
 * button. Each animation reports its milestones back through the view model's subjects (content
 * shown, hidden, subtitle clicked), and the view model then advances the flow. `overlayDrawable`
 * is the parentView background, and every animation here writes to it. Each started animator adds
 * itself to `runningAnimators` so the whole set can be stopped when the view is destroyed.
 */
package io.wondrous.sns.challenges.onboarding

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart
import androidx.core.view.doOnPreDraw
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import com.meetme.util.androidx.fragment.getContextColor
import com.meetme.util.androidx.lifecycle.observe
import com.meetme.util.kt.Delegates
import com.selvetor.di.viewmodel.ViewModel
import de.renmezo.calrivex.R
import io.wondrous.sns.challenges.onboarding.data.ChallengesOnboardingBroadcastMode
import io.wondrous.sns.challenges.onboarding.data.ChallengesOnboardingContent
import io.wondrous.sns.di.SnsInjectable
import io.wondrous.sns.di.SnsInjector
import io.wondrous.sns.theme.SnsThemedDialogFragment
import javax.inject.Inject
import sns.animation.interpolator.setPathInterpolator

class ChallengesOnboardingDialogFragment : SnsThemedDialogFragment(), SnsInjectable<ChallengesOnboardingDialogFragment> {

    /**
     * Filled in by `injector.inject` in `onAttach`, so it is set before `onCreateView` and every
     * observer below.
     */
    @Inject
    @ViewModel
    lateinit var viewModel: ChallengesOnboardingViewModel

    lateinit var parentView: ConstraintLayout
    lateinit var closeView: ImageView
    lateinit var closeAreaView: View
    lateinit var titleView: TextView
    lateinit var subtitleView: TextView
    lateinit var arrowView: ImageView
    lateinit var guideX: Guideline
    lateinit var guideY: Guideline
    lateinit var tempSubtitle: TextView
    /**
     * Stays null until `addTouchBlocker` runs. When that is called more than once, this holds only
     * the most recently added view, and the `contentShownOverflowStep` observer toggles only that
     * one.
     */
    var blockerView: View? = null
    /**
     * Guards the challenge-progress observer so it is registered at most once per view, even if
     * `showContent` runs several times. It is reset in `onViewCreated` because that observer is
     * bound to `viewLifecycleOwner`.
     */
    private var progressObserverAdded = false

    /**
     * The single drawable shared by all animations. Each one sets `center`, `radius`, `updateSize`
     * or the `clearPaint` color and then calls `invalidateSelf` so the change is redrawn.
     */
    val overlayDrawable = OverlayDrawable(0)
    /**
     * Animators and sets add themselves here in `doOnStart`. `onDestroyView` then cancels every
     * entry, so an animator that never started is not in the list.
     */
    val runningAnimators = mutableListOf<Animator>()

    /**
     * Created on first access, which happens in `onAttach`.
     */
    private val injector: SnsInjector<ChallengesOnboardingDialogFragment> by Delegates.unsafeLazy {
        ChallengesOnboardingInjector(this)
    }

    override fun onAttach(context: Context) {
        // Injection precedes `super.onAttach` so the view model exists before any later callback
        // can touch it.
        injector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_challenges_onboarding_dialog_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Listeners are removed before `cancel`, because cancelling still fires end listeners.
        // Without this, the `doOnEnd` blocks would push to view model subjects and touch views
        // after the view is gone.
        runningAnimators.forEach {
            it.removeAllListeners();
            it.cancel()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The empty Bundle is only a signal: listeners registered under `RESULT_DISMISSED` learn
        // the dialog closed, whatever caused it.
        setFragmentResult(RESULT_DISMISSED, Bundle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new view needs its own progress observer, so the guard starts over.
        progressObserverAdded = false

        parentView = view.findViewById<ConstraintLayout>(R.id.challenges_onboarding).also {
            it.background = overlayDrawable
        }
        guideX = view.findViewById(R.id.guideline_x)
        guideY = view.findViewById(R.id.guideline_y)
        titleView = view.findViewById(R.id.title)

        subtitleView = view.findViewById(R.id.subtitle)
        tempSubtitle = view.findViewById(R.id.tempSubtitle)
        arrowView = view.findViewById(R.id.arrow)
        closeAreaView = view.findViewById<View>(R.id.close_area_view).also {
            // Forwards taps to `closeView`, so both views share the `closeOnboarding` handler.
            it.setOnClickListener { closeView.callOnClick() }
        }

        closeView = view.findViewById<ImageView>(R.id.close).also {
            it.setOnClickListener {
                viewModel.closeOnboarding()
            }
        }

        viewModel.broadcastModeStream.observe(viewLifecycleOwner) {
            // Any mode other than BATTLE or NEXT_DATE falls back to the default anchor.
            val anchor = when (it) {
                ChallengesOnboardingBroadcastMode.BATTLE -> R.id.close_anchor_battle
                ChallengesOnboardingBroadcastMode.NEXT_DATE -> R.id.close_anchor_next_date
                else -> R.id.close_anchor_default
            }
            // place the close button next to the anchor of the current broadcast mode
            parentView.apply {
                val set = ConstraintSet()
                // Cloning the current constraints keeps everything else in place, so only the
                // close button's END and TOP links change.
                set.clone(this)
                set.connect(R.id.close, ConstraintSet.END, anchor, ConstraintSet.START)
                set.connect(R.id.close, ConstraintSet.TOP, anchor, ConstraintSet.BOTTOM)
                set.applyTo(this)
            }
        }

        viewModel.anchorPointObservable.observe(viewLifecycleOwner) {
            // Both guidelines are offset from their begin edges by the emitted point's
            // coordinates.
            guideX.setGuidelineBegin(it.x)
            guideY.setGuidelineBegin(it.y)
        }

        // If the overlay is already visible, content binds straight away. Otherwise a 1000 ms size
        // animation runs, with an optional 1000 ms color fade-in alongside it. `showContent` runs
        // from the end of the color animator when the background animates, and from the size
        // animator when it doesn't, so it runs exactly once.
        viewModel.anchorObservable.observe(viewLifecycleOwner) { content ->
            if (content.isOverlayVisible) {
                showContent(content)
            } else {
                content.revealLocation?.let { location ->
                    if (content.showRevealImmediately) {
                        // Immediate reveal: the circle gets its center and radius and a
                        // transparent `clearPaint` before the size animation starts. Because
                        // `showRevealImmediately` is true, `showContent` later skips its own
                        // reveal.
                        val revealRadius = resources.getDimensionPixelOffset(R.dimen.sns_challenges_onboarding_erase_radius).toFloat()
                        addTouchBlocker(location, revealRadius)
                        overlayDrawable.clearPaint.color = Color.TRANSPARENT
                        overlayDrawable.invalidateSelf()
                        overlayDrawable.center = location
                        overlayDrawable.radius = revealRadius
                        overlayDrawable.invalidateSelf()
                    }
                }
                val show = { showContent(content) }
                val animateBackground = content.isAnimateBackground
                // Only `animatedFraction` (0 to 1 over the duration) is read, so the animated
                // value itself is ignored.
                ValueAnimator.ofFloat(1f).apply {
                    doOnStart {
                        runningAnimators.add(it)
                        closeView.isVisible = true
                    }
                    duration = 1000
                    addUpdateListener {
                        overlayDrawable.updateSize(it.animatedFraction)
                    }
                    doOnEnd {
                        if (!animateBackground) {
                            show()
                        }
                    }
                    start()
                }
                if (animateBackground) {
                    // `ArgbEvaluator` interpolates each channel from transparent to the overlay
                    // color; at 500 ms the color is halfway.
                    ValueAnimator.ofObject(ArgbEvaluator(), Color.TRANSPARENT, getContextColor(R.color.sns_challenges_onboarding_overlay_color)).apply {
                        doOnStart { runningAnimators.add(it) }
                        setDuration(1000)
                        addUpdateListener {
                            it.animatedValue?.let { color ->
                                overlayDrawable.clearPaint.color = color as Int
                                overlayDrawable.invalidateSelf()
                            }
                        }
                        doOnEnd { show() }
                        start()
                    }
                }
            }
        }

        viewModel.revealOverlayObservable.observe(viewLifecycleOwner) {
            // Staggered timeline, with the set's 500 ms applied to each child: title fade runs
            // 0–500 ms, title slide 170–670, subtitle fade 500–1000, subtitle slide 670–1170.
            val hideTitle = fadeOut(titleView)
            val slideTitle = slideOutToTop(titleView).also {
                it.startDelay = 170
            }
            val hideSubtitle = fadeOut(subtitleView).also { it.startDelay = 500 }
            val slideSubtitle = slideOutToTop(subtitleView).also {
                it.startDelay = 670
            }
            // Read before anything animates, because arrow visibility decides which animator
            // signals `contentHiddenSubject`. Exactly one of the two sends it.
            val animateArrow = arrowView.isVisible
            AnimatorSet().apply {
                doOnStart { runningAnimators.add(it) }
                setDuration(500)
                playTogether(hideTitle, slideTitle, hideSubtitle, slideSubtitle)
                doOnEnd {
                    if (!animateArrow) {
                        viewModel.contentHiddenSubject.onNext(Unit)
                    }
                }
                start()
            }
            if (animateArrow) {
                // The arrow fade runs from 1000 to 1340 ms, ending after the text set's 1170 ms,
                // so "hidden" is sent only once everything has faded.
                ObjectAnimator.ofFloat(arrowView, View.ALPHA, 1f, 0f).apply {
                    // Both control points lie on the diagonal, which makes the easing linear.
                    setPathInterpolator(0.17f, 0.17f, 0.83f, 0.83f)
                    doOnStart { runningAnimators.add(it) }
                    startDelay = 1000
                    duration = 340
                    doOnEnd {
                        viewModel.contentHiddenSubject.onNext(Unit)
                    }
                    start()
                }
            }
        }

        viewModel.hideOnboarding.observe(viewLifecycleOwner) {
            // Dismissing leads to `onDismiss`, which posts `RESULT_DISMISSED`.
            dismiss()
        }

        viewModel.contentShownOverflowStep.observe(viewLifecycleOwner) {
            // A disabled but clickable view still consumes touches; enabling it lets taps inside
            // the circle reach `onOverflowSubtitleClicked`.
            blockerView?.isEnabled = it
        }

        viewModel.challengeClaimedStepObservable.observe(viewLifecycleOwner) {
            closeAreaView.isVisible = true
        }

        viewModel.contentHiddenObservable.observe(viewLifecycleOwner) {
        }
    }

    /**
     * Deferred reveal: the circle is placed and `clearPaint` starts at the full overlay color.
     * After a 1000 ms delay it fades to transparent over 340 ms, while `bindContent` animates the
     * text in at once.
     */
    fun showContent(content: ChallengesOnboardingContent) {
        content.revealLocation?.let { location ->
            if (!content.showRevealImmediately) {
                val revealRadius = resources.getDimensionPixelOffset(R.dimen.sns_challenges_onboarding_erase_radius).toFloat()
                addTouchBlocker(location, revealRadius)
                overlayDrawable.center = location
                overlayDrawable.radius = revealRadius
                overlayDrawable.invalidateSelf()
                val start = getContextColor(R.color.sns_challenges_onboarding_overlay_color)
                overlayDrawable.clearPaint.color = start
                overlayDrawable.invalidateSelf()
                ValueAnimator.ofObject(ArgbEvaluator(), start, Color.TRANSPARENT).apply {
                    doOnStart { runningAnimators.add(it) }
                    startDelay = 1000
                    duration = 340
                    addUpdateListener {
                        it.animatedValue?.let { color ->
                            overlayDrawable.clearPaint.color = color as Int
                            overlayDrawable.invalidateSelf()
                        }
                    }
                    start()
                }
            }
        }
        bindContent(content)
        if (progressObserverAdded) return
        progressObserverAdded = true
        // After the progress animation ends, the subtitle is swapped for the claimed text, with
        // the height change animated.
        viewModel.challengeProgressAnimationEndObservable.observe(viewLifecycleOwner) {
            val claimedText = getString(R.string.sns_challenges_once_you_have_completed_a_challenge)
            tempSubtitle.text = claimedText
            tempSubtitle.isVisible = true
            // measure the new subtitle before swapping it in
            tempSubtitle.doOnPreDraw {
                // Hidden during the pre-draw pass, so it is measured but never shown. For example,
                // a temp height of 120 px against a subtitle of 60 px gives diff 60, and the title
                // lifts 60 px. Shorter text gives a negative diff, which moves the title down.
                it.isGone = true
                val diff = (it.height - subtitleView.height).toFloat()
                val animateSubtitle = AnimatorSet().apply {
                    playTogether(
                        fadeOut(subtitleView),
                        slideOutToTop(subtitleView).also {
                            it.startDelay = 170
                        }
                    )
                }
                AnimatorSet().apply {
                    doOnStart { runningAnimators.add(it) }
                    duration = 500
                    // The title shift (170 ms delay, 500 ms) runs to completion before the
                    // subtitle slides out, because the set's duration is applied to both children.
                    playSequentially(
                        ObjectAnimator.ofFloat(titleView, View.TRANSLATION_Y, 0f, -diff).also {
                            it.setPathInterpolator(0.33f, 0f, 0.12f, 0.1f)
                            it.startDelay = 170
                        },
                        animateSubtitle
                    )
                    doOnEnd {
                        // The title's translation is cleared at the moment the new text is
                        // assigned, so the lift by diff is not applied on top of the regrown
                        // subtitle.
                        titleView.translationY = 0f
                        subtitleView.text = claimedText
                        AnimatorSet().apply {
                            doOnStart { runningAnimators.add(it) }
                            setDuration(500)
                            playTogether(
                                slideInFromTop(subtitleView),
                                fadeIn(subtitleView).also { it.startDelay = 170 }
                            )
                            doOnEnd {
                                // Sent once the new subtitle has fully slid and faded in.
                                viewModel.subtitleClickedSubject.onNext(Unit)
                            }
                            start()
                        }
                    }
                    start()
                }
            }
        }
    }

    fun addTouchBlocker(location: Point, radius: Float) {
        // Square of side 2×radius centered on `location`. For example, (300, 500) with radius 40
        // gives a view at (260, 460), 80×80 px. Each call adds another view to `parentView`.
        blockerView = View(context).also {
            it.id = View.generateViewId()
            it.x = location.x - radius
            it.y = location.y - radius
            it.isClickable = true
            it.isFocusable = true
            // Starts disabled: it still swallows taps over the revealed spot, but it does not
            // click until `contentShownOverflowStep` enables it.
            it.isEnabled = false
            it.setOnClickListener {
                viewModel.onOverflowSubtitleClicked()
            }

        }
        parentView.addView(blockerView, (radius * 2).toInt(), (radius * 2).toInt())
    }

    /**
     * Title and subtitle come from string resource ids. The arrow is hidden up front only when it
     * is not wanted; otherwise it becomes visible when the text set ends. `contentShownSubject` is
     * sent once, either after the arrow fade or directly.
     */
    fun bindContent(content: ChallengesOnboardingContent) {
        titleView.text = getString(content.title)
        subtitleView.text = getString(content.subtitle)
        val showArrow = content.isArrowVisible
        if (!showArrow) {
            arrowView.isVisible = false
        }

        // Offsets within the 500 ms set: title slides at 0 ms and fades at 170 ms; subtitle slides
        // at 340 ms and fades at 500 ms.
        val titleFraction = slideInFromTop(titleView)
        val titleOpacity = fadeIn(titleView).also { it.startDelay = 170 }
        val subtitleFraction = slideInFromTop(subtitleView).also { it.startDelay = 340 }
        val subtitleOpacity = fadeIn(subtitleView).also { it.startDelay = 500 }

        // Built here but started only from the text set's `doOnEnd`, and only when the arrow is
        // shown.
        ObjectAnimator.ofFloat(arrowView, View.ALPHA, 0f, 1f).apply {
            setPathInterpolator(0.17f, 0.17f, 0.83f, 0.83f)
            doOnStart { runningAnimators.add(it) }
            duration = 340
            doOnEnd {
                viewModel.contentShownSubject.onNext(Unit)
            }
        }.also { arrowAnimator ->
            AnimatorSet().apply {
                doOnStart { runningAnimators.add(it) }
                duration = 500
                playTogether(titleFraction, titleOpacity, subtitleFraction, subtitleOpacity)
                doOnEnd {
                    if (showArrow) {
                        arrowView.isVisible = true
                        arrowAnimator.start()
                    } else {
                        viewModel.contentShownSubject.onNext(Unit)
                    }
                }

            }.also {
                it.start()
            }
        }
    }

    companion object {

        /**
         * Starts 1.5 view heights above its resting place; a height of 40 px starts at −60. Before
         * layout the height is 0, so the view does not move.
         */
        fun slideInFromTop(view: TextView) : ObjectAnimator {
            return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, -view.height * 1.5f, 0f).apply {
                setPathInterpolator(0.33f, 0f, 0.67f, 0.1f)
            }
        }

        /**
         * Ends 1.5 heights above rest, the mirror of `slideInFromTop`.
         */
        fun slideOutToTop(view: TextView): ObjectAnimator {
            return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, -view.height * 1.5f).apply {
                setPathInterpolator(0.33f, 0f, 0.12f, 0.1f)
            }
        }

        fun fadeIn(view: TextView): ObjectAnimator {
            return ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).apply {
                setPathInterpolator(0.33f, 0f, 0.67f, 0.1f)
            }
        }

        fun fadeOut(view: TextView): ObjectAnimator {
            return ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f).apply {
                setPathInterpolator(0.33f, 0f, 0.12f, 0.1f)
            }
        }

        /**
         * The fragment-result key under which `onDismiss` posts its empty Bundle.
         */
        val RESULT_DISMISSED = "ChallengesOnboardingDialogFragment:resultDismissed"
    }
}
