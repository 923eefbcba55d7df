package io.wondrous.sns.challenges.realtime.toast.progress

import android.os.Bundle
import android.view.View
import com.meetme.util.androidx.lifecycle.observeK
import de.renmezo.eve_core.step.comment.ui.CloseClickListener
import de.renmezo.calrivex.R
import injection.FragmentInjector
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.broadcast.guest.request.FragmentFactory
import io.wondrous.sns.challenges.realtime.toast.ChallengesBaseToastFragment
import io.wondrous.sns.challenges.view.ChallengeView
import javax.inject.Inject

class ChallengesProgressChangedToastFragment : ChallengesBaseToastFragment<ChallengesProgressChangedToastFragment>() {

    @Inject
    lateinit var viewModel: ChallengesProgressChangedViewModel

    @Inject
    lateinit var imageLoader: ImageLoader

    override fun createInjector(): FragmentInjector<ChallengesProgressChangedToastFragment> {
        return FragmentFactory(this, 1)
    }

    override fun getLayoutRes(): Int {
        return R.layout.sns_challenges_progress_changed_toast_fragment
    }

    override fun getSlideDistance(): Float {
        return resources.getDimension(R.dimen.sns_challenges_progress_toast_offset)
    }

    override fun getAnimatedView(rootView: View): View {
        return rootView.findViewById(R.id.challenges_progress_changed_toast_view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast assumes the animated view in this layout is a ChallengeView; any other type
        // throws ClassCastException.
        val challengeView = getAnimatedView(view) as ChallengeView
        challengeView.applyRoundedElevationWithDefaults(R.dimen.sns_challenge_view_elevation_half)
        challengeView.setOnClickListener(CloseClickListener(this, 2))

        // Shows the previous amount first; the change is animated once the toast is shown
        viewModel.challengeInfo.observeK(viewLifecycleOwner) {
            // Signals content ready on every challengeInfo emission, before binding, so the base
            // can start showing the toast.
            getBaseViewModel().contentReady.onNext(Unit)
            challengeView.bindWithDefaults(
                challenge = it.challenge,
                status = it.status,
                imageLoader = imageLoader,
                oldProgress = it.previousAmount,
                newProgress = it.previousAmount,
                animate = false
            )
        }

        // A failed challenge lookup closes the toast instead of showing it empty.
        viewModel.dismissEvents.observeK(viewLifecycleOwner) { dismiss() }

        // The base signals when the toast is on screen; forwarding it is what makes
        // challengeInfoUpdates emit.
        getBaseViewModel().contentShown.observeK(viewLifecycleOwner) {
            viewModel.contentShownSubject.onNext(Unit)
        }

        // Runs only after the toast is shown, animating from previousAmount to currentAmount, e.g.
        // 3 to 5.
        viewModel.challengeInfoUpdates.observeK(viewLifecycleOwner){
            challengeView.bindWithDefaults(
                challenge = it.challenge,
                status = it.status,
                imageLoader = imageLoader,
                oldProgress = it.previousAmount,
                newProgress = it.currentAmount,
                animate = true
            )
        }
    }

    companion object
}
