/*
 * Hosts a full-window dialog toast that slides a chosen view up into sight and back down before
 * closing, driven by ChallengesBaseToastViewModel. The view model's ready event starts the
 * slide-up animator built during the first pre-draw, and that animator's end reports contentShown.
 * A dismiss event the view model lets through starts the slide-down, whose end calls dismiss(),
 * and onDismiss then posts an empty result to the parent fragment manager. Injection in onAttach
 * has to happen before onViewCreated reads baseViewModel, and onDestroyView cancels whatever
 * animators have started.
 */
package io.wondrous.sns.challenges.realtime.toast

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.core.view.doOnPreDraw

import com.meetme.util.android.DimensionUtils
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.meetme.util.kt.Delegates

import io.wondrous.sns.di.SnsInjectable
import io.wondrous.sns.di.SnsInjector
import io.wondrous.sns.theme.SnsThemedDialogFragment

import sns.animation.interpolator.setPathInterpolator

internal abstract class ChallengesBaseToastFragment<T> : SnsThemedDialogFragment(), SnsInjectable<T> {

    /**
     * Called once, on the first use of injector inside onAttach.
     */
    internal abstract fun createInjector(): SnsInjector<T>
    protected abstract val layoutRes: Int
    /**
     * Extra pixels added below the view's height for the hidden start position; the raised resting
     * position is -slideDistance.
     */
    protected abstract val slideDistance: Float
    /**
     * Picks, from the inflated root, the view that both animators move.
     */
    protected abstract fun getAnimatedView(view: View): View

    /**
     * Lateinit and read in onViewCreated, so the injector has to set it.
     */
    lateinit var baseViewModel: ChallengesBaseToastViewModel
    /**
     * Each animator is added here when it starts and is never removed, so onDestroyView can cancel
     * every one that ran.
     */
    private val runningAnimators = mutableListOf<Animator>()
    /**
     * Holds the slide-up animator, and is null until the first pre-draw, so a ready event arriving
     * earlier starts nothing.
     */
    private var currentAnimator: Animator? = null

    private val injector: SnsInjector<T> by Delegates.unsafeLazy { createInjector() }

    /**
     * Injects before super.onAttach so that baseViewModel is set before any view callback runs;
     * the unchecked cast assumes this fragment is a T.
     */
    override fun onAttach(context: Context) {
        @Suppress("UNCHECKED_CAST")
        injector.inject(this as T)
        super.onAttach(context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Throws IllegalStateException when the dialog has no window.
        val dialogWindow = dialog.window ?: error("Must have window to display notification!")
        val displayMetrics = Resources.getSystem().displayMetrics
        // Sizes the window to the full system display width and to the height
        // DimensionUtils.windowHeight() returns, so the root view covers the area whose clicks
        // dismiss.
        dialogWindow.setLayout(displayMetrics.widthPixels, DimensionUtils.windowHeight())
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutRes, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        // Listeners are removed before cancel because cancelling ends the animator, and the end
        // listeners would otherwise call dismiss() or emit contentShown after the view is gone.
        runningAnimators.forEach {
            it.removeAllListeners()
            it.cancel()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs on every dismissal path, not only the one started by the slide-down animation.
        parentFragmentManager.setFragmentResult(REQUEST_CODE_FRAGMENT_RESULT, bundleOf())
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // dismiss dialog when outside area is clicked
        view.setOnClickListener { baseViewModel.dismissByClickSubject.onNext(Unit) }

        val animatedView = getAnimatedView(view)
        // Read once so that both animators use the same value.
        val slideDistance = slideDistance

        // The view's height is only known after layout, so the start offset and the slide-up
        // animator are built in the first pre-draw pass.
        animatedView.doOnPreDraw {
            // Puts the view fully below its origin plus the extra distance; for example, height
            // 200 and slideDistance 24 start at 224 and end at -24.
            val translationY = animatedView.height.toFloat() + slideDistance
            animatedView.translationY = translationY
            val slideUpAnimator = ObjectAnimator.ofFloat(
                animatedView,
                View.TRANSLATION_Y,
                translationY,
                -slideDistance
            ).apply {
                duration = 500L
                // This listener only records the animator once it starts; the second listener
                // below acts on its end.
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        runningAnimators += animation
                    }

                    override fun onAnimationEnd(animation: Animator) {}
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
                setPathInterpolator(0.33f, 0f, 0.12f, 0.93f)
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {
                        // Tells the view model that the entry animation has finished.
                        baseViewModel.contentShownSubject.onNext(Unit)
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
            }
            currentAnimator = slideUpAnimator
        }
        // Read now, before the pre-draw callback runs, so the slide-down goes from -slideDistance
        // back to the translation the view has at this point.
        val translationY = animatedView.translationY
        val slideDownAnimator = ObjectAnimator.ofFloat(
            animatedView,
            View.TRANSLATION_Y,
            -slideDistance,
            translationY
        ).apply {
            duration = 500L
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    runningAnimators += animation
                }

                override fun onAnimationEnd(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            setPathInterpolator(0.33f, 0f, 0.96f, 0.1f)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    // The dialog closes only after the exit animation completes, not when the
                    // dismiss event arrives.
                    dismiss()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }

        // Each dismiss event the view model lets through starts the exit animation.
        LiveDataUtils.observe(baseViewModel.dismissEvents, viewLifecycleOwner) {
            slideDownAnimator.start()
        }

        // Starts the slide-up only if the pre-draw pass has already built it.
        LiveDataUtils.observe(baseViewModel.contentReadyToBeShown, viewLifecycleOwner) {
            currentAnimator?.start()
        }
    }

    companion object {
        /**
         * Key under which onDismiss posts its empty result to the parent fragment manager.
         */
        const val REQUEST_CODE_FRAGMENT_RESULT = "RequestCode:ChallengesBaseToastFragment:Dismiss"
    }
}
