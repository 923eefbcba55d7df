/*
 * Shows the live tab button and keeps its overlays in step with LiveTabViewModel. onAttach builds
 * the view model before the view exists, and onViewCreated ties each view model stream to one view
 * through observeViewLifecycle. One LottieAnimationView is shared by the promotion sparkle and the
 * date night confetti. Whichever stream emits last sets its animation file and visibility.
 * playAnimationWithDelay repeats an animation by restarting itself from an end listener. It keeps
 * any pending delayed restart in the view's tag, so that both the cancel listener and the date
 * night hide path can remove it.
 */
package io.wondrous.sns.ui.livetab

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.selvetor.di.viewmodel.ViewModel
import com.selvetor.di.viewmodel.ViewModelFactory
import dagger.internal.Preconditions
import de.renmezo.calrivex.R
import io.wondrous.sns.broadcast.streamerButtons.SwitchingViewModelProvider
import io.wondrous.sns.fragment.SnsFragment
import io.wondrous.sns.nextdate.datenight.prefs.DateNightTabAnimationInfo
import io.wondrous.sns.util.extensions.applyFlag

class LiveTabFragment : SnsFragment() {

    @ViewModel
    internal lateinit var viewModel: LiveTabViewModel

    /**
     * The view model is assigned before super.onAttach, so viewModel is already set when
     * onCreateView and onViewCreated read it.
     */
    override fun onAttach(context: Context) {
        val component = buildFragmentComponent()
        val appComponent = component.appComponent
        val viewModelProvider = SwitchingViewModelProvider(
            appComponent.liveTabDependencyProvider,
            appComponent.dateNightStatusCheckerProvider,
            appComponent.dateNightLiveTabAnimationPreferenceProvider,
            appComponent.sharedDependencyProvider,
            appComponent.liveTabPlayAnimationBadgeStateProvider,
            1
        )
        val fragment = component.fragment
        val factory = ViewModelFactory(viewModelProvider)
        val model = ViewModelProvider(fragment, factory).get(LiveTabViewModel::class.java)
        // Dagger's check throws a NullPointerException if the provider returned null, instead of
        // storing null in the lateinit field.
        Preconditions.checkNotNullFromProvides(model)
        viewModel = model
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The button is inflated with attachToRoot false and starts with the container's selected
        // state, which the date night stream later reads from view.isSelected.
        return inflater.inflate(R.layout.sns_live_tab_button, container, false).apply {
            container?.let { this.isSelected = it.isSelected }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // INVISIBLE hides this overlay but keeps its layout space.
        val overlay = view.findViewById<View>(android.R.id.icon)
        observeViewLifecycle(viewModel.isNotPromotionEligible) { isNotPromotionEligible ->
            overlay.visibility = if (isNotPromotionEligible) View.VISIBLE else View.INVISIBLE
        }

        // Badge
        val badge = view.findViewById<TextView>(android.R.id.text2)
        observeViewLifecycle(viewModel.badgeStateObservable) { badgeState ->
            badge.text = badgeState.text
            badge.applyFlag(badgeState.show)
        }

        // Promotion icon
        val promoIcon = view.findViewById<View>(R.id.sns_promotion_icon)
        observeViewLifecycle(viewModel.isPromotionEligible) { promoEligible ->
            promoIcon.applyFlag(promoEligible)
        }

        // View for animation
        val promoOverlay = view.findViewById<LottieAnimationView>(R.id.sns_promotion_overlay)
        // Each emission resets the shared overlay to the sparkle file, replacing any confetti file
        // set by the date night stream.
        observeViewLifecycle(viewModel.promotionAnimationHasPlayed) { promotionHasPlayed ->
            promoOverlay.setAnimation("sparkle-color.json")
            promoOverlay.applyFlag(promotionHasPlayed)
        }
        // For example, count 3 with delayMs 500 plays the sparkle three times, with 500 ms pauses
        // between plays.
        observeViewLifecycle(viewModel.showPromotionAnimation) {
            playAnimationWithDelay(
                promoOverlay,
                it.count,
                it.delayMs
            )
        }

        observeViewLifecycle(viewModel.showDateNightAnimation) { info ->
            val liveTabIsSelected = view.isSelected
            // While the tab is selected, a visible animation only records the click. isTabClicked
            // is written once, with startDate and hasPlayed carried over, and the overlay is left
            // unchanged.
            if (liveTabIsSelected && info.show) {
                viewModel.dateNightLiveTabAnimationPreference.run {
                    val currentInfo = loadValue()
                    if (!currentInfo.isTabClicked) {
                        updateInfo(
                            DateNightTabAnimationInfo(
                                startDate = currentInfo.startDate,
                                isTabClicked = true,
                                hasPlayed = currentInfo.hasPlayed
                            )
                        )
                    }
                }
                return@observeViewLifecycle
            }
            promoOverlay.applyFlag(info.show)
            if (info.show) {
                with(promoOverlay) {
                    setAnimation("date_night_live_navigation_confetti.json")
                    // An animation that has already played is shown frozen on its last frame
                    // rather than replayed.
                    if (info.hasPlayed) {
                        progress = 1F
                        applyFlag(true)
                    } else {
                        // A null repeatInfo plays endlessly. stayVisible keeps the last frame
                        // showing. onEnd also runs on cancel, so hasPlayed becomes true when the
                        // animation finishes or is cancelled.
                        playAnimationWithDelay(
                            this,
                            info.repeatInfo?.count ?: REPEAT_INFINITE,
                            stayVisible = true
                        ) {
                            viewModel.dateNightLiveTabAnimationPreference.run {
                                // The preference is reloaded here, so a click recorded during
                                // playback is kept when hasPlayed is written.
                                val currentInfo = loadValue()
                                updateInfo(
                                    DateNightTabAnimationInfo(
                                        startDate = currentInfo.startDate,
                                        isTabClicked = currentInfo.isTabClicked,
                                        hasPlayed = true
                                    )
                                )
                            }
                        }
                    }
                }
            } else {
                (promoOverlay.tag as? Runnable)?.let {
                    promoOverlay.tag = null
                    promoOverlay.removeCallbacks(it)
                }
                promoOverlay.cancelAnimation()
            }
        }

        val promoBadge = view.findViewById<View>(R.id.sns_promotion_badge)
        observeViewLifecycle(viewModel.promotionEligibleSource) { promoIconEligible ->
            promoBadge.applyFlag(promoIconEligible)
        }
    }

    /**
     * Plays the animation count times, with REPEAT_INFINITE looping until cancelled. For count 2
     * and delayMs 300: first play ends, updatedCount becomes 1, the view hides, and a restart is
     * posted 300 ms later. After the second play, updatedCount is 0, so the view hides unless
     * stayVisible is true, and onEnd runs.
     */
    fun playAnimationWithDelay(
        view: LottieAnimationView,
        count: Int,
        delayMs: Long = 0,
        stayVisible: Boolean = false,
        onEnd: (() -> Unit)? = null
    ) {
        // Counts of zero or less do nothing, except REPEAT_INFINITE.
        if (count <= 0 && count != REPEAT_INFINITE) return
        view.applyFlag(true)
        view.addAnimatorListener(object : AnimatorListenerAdapter() {

            override fun onAnimationCancel(animation: Animator) {
                (view.tag as? Runnable)?.let {
                    view.tag = null
                    view.removeCallbacks(it)
                }
                // Each listener removes itself, so restarts don't pile up listeners that would
                // fire several times per play.
                view.removeAnimatorListener(this)
                (view.drawable as? LottieDrawable)?.cancelAnimation()
                onEnd?.invoke()
            }

            override fun onAnimationEnd(animation: Animator) {
                view.removeAnimatorListener(this)
                // REPEAT_INFINITE is never decremented, so only a cancel ends the loop.
                val updatedCount = if (count == REPEAT_INFINITE) count else count - 1
                if (updatedCount > 0 || updatedCount == REPEAT_INFINITE) {
                    view.applyFlag(false)
                    if (delayMs > 0) {
                        val nextAnimRunnable = Runnable {
                            playAnimationWithDelay(view, updatedCount, delayMs, stayVisible, onEnd)
                        }
                        // The tag holds the pending restart so that cancel paths can find it and
                        // remove it.
                        view.tag = nextAnimRunnable
                        view.postDelayed(nextAnimRunnable, delayMs)
                    } else {
                        // Without a delay, the next play starts directly from the end callback.
                        playAnimationWithDelay(view, updatedCount, delayMs, stayVisible, onEnd)
                    }
                } else {
                    if (!stayVisible) {
                        view.applyFlag(false)
                        (view.drawable as? LottieDrawable)?.cancelAnimation()
                    }
                    onEnd?.invoke()
                }
            }
        })
        view.playAnimation()
    }

    /**
     * The companion object holds the constants shared by playAnimationWithDelay and the date night
     * stream.
     */
    companion object {
        // Repeat count that keeps the animation playing endlessly
        private const val REPEAT_INFINITE = -1
    }

}
