/*
 * Shows a slide-in toast for a challenge's progress change. It first draws the earlier amount with
 * no animation, then animates to the new amount once the toast is on screen. The fragment wires
 * the injected view model's streams to the animated ChallengeView. The first challengeInfo
 * emission tells the base view model that content is ready. The base view model's contentShown is
 * then forwarded into contentShownSubject, and that emits challengeInfoUpdates for the animated
 * bind. A failed load arrives on dismissEvents and closes the toast, while tapping the view asks
 * the base view model to dismiss.
 */
package io.wondrous.sns.challenges.realtime.toast.progress

import android.os.Bundle
import android.view.View
import com.meetme.util.androidx.lifecycle.observe
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.challenges.realtime.toast.ChallengesBaseToastFragment
import io.wondrous.sns.challenges.view.ChallengeView
import io.wondrous.sns.di.SnsInjector
import javax.inject.Inject

internal class ChallengesProgressChangedToastFragment : ChallengesBaseToastFragment<ChallengesProgressChangedToastFragment>() {

    @Inject
    lateinit var viewModel: ChallengesProgressChangedViewModel

    @Inject
    lateinit var imageLoader: ImageLoader

    override fun createInjector(): SnsInjector<ChallengesProgressChangedToastFragment> {
        return ChallengesProgressChangedToastInjector(this)
    }

    override val layoutRes: Int
        get() = R.layout.sns_challenges_progress_changed_toast_fragment

    override val slideDistance: Float
        get() = resources.getDimension(R.dimen.sns_challenges_progress_toast_offset)

    override fun getAnimatedView(rootView: View): View {
        return rootView.findViewById(R.id.challenges_progress_changed_toast_view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view returned by getAnimatedView must be a ChallengeView, or this cast throws.
        val challengeView = getAnimatedView(view) as ChallengeView
        challengeView.applyElevation(R.dimen.sns_challenge_view_elevation_half)
        challengeView.setOnClickListener { baseViewModel.dismissByClickSubject.onNext(Unit) }

        // Shows the previous amount first; the change is animated once the toast is shown
        viewModel.challengeInfo.observe(viewLifecycleOwner) {
            baseViewModel.contentReadyToBeShownSubject.onNext(Unit)
            // Both progress values are previousAmount, so nothing changes yet. For a change from 3
            // to 5, the view starts at 3.
            challengeView.bind(
                challenge = it.challenge,
                status = it.status,
                imageLoader = imageLoader,
                progressBefore = it.previousAmount,
                progressAfter = it.previousAmount,
                animate = false
            )
        }

        viewModel.dismissEvents.observe(viewLifecycleOwner) { dismiss() }

        baseViewModel.contentShown.observe(viewLifecycleOwner) {
            viewModel.contentShownSubject.onNext(Unit)
        }

        viewModel.challengeInfoUpdates.observe(viewLifecycleOwner){
            // Animates from previousAmount to currentAmount, for example from 3 to 5. It fires
            // only after the toast reports it is shown.
            challengeView.bind(
                challenge = it.challenge,
                status = it.status,
                imageLoader = imageLoader,
                progressBefore = it.previousAmount,
                progressAfter = it.currentAmount,
                animate = true
            )
        }
    }

    companion object
}
