/*
 * Shows a toast for a completed challenge and lets the user claim its prize. The view model's
 * lookup first fills the challenge view without animation. A claim click feeds the view model's
 * subject, which re-emits the loaded challenge; that animates the view, shows the reward and
 * disables claiming. When the reward animation ends, the challenge id is posted as a fragment
 * result and the toast is dismissed, and a failed lookup dismisses it as well.
 */
package io.wondrous.sns.challenges.realtime.toast.completed

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.challenges.realtime.toast.ChallengesBaseToastFragment
import io.wondrous.sns.challenges.view.ChallengeView
import io.wondrous.sns.challenges.view.ClaimPrizeView
import io.wondrous.sns.data.challenges.progress.ChallengeStatus
import io.wondrous.sns.di.SnsInjector

internal class ChallengeCompletedToastFragment : ChallengesBaseToastFragment<ChallengeCompletedToastFragment>() {

    companion object

    /**
     * Must be assigned before onViewCreated runs, since every observer below reads it; reading an
     * unset lateinit throws.
     */
    internal lateinit var viewModel: ChallengeCompletedToastViewModel
    lateinit var imageLoader: ImageLoader

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)
        val challengeView = view.findViewById<ChallengeView>(R.id.challenge_completed_challenge_view)
        challengeView.applyElevation(R.dimen.sns_challenge_view_elevation_half)

        val claimPrizeView = view.findViewById<ClaimPrizeView>(R.id.challenge_completed_claim_prize_view)
        claimPrizeView.listener = object : ClaimPrizeView.Listener {
            override fun onClaimClicked() {
                // Drives shownChallenge in the view model, which replays the challenge already
                // loaded instead of fetching it again.
                viewModel.contentShownSubject.onNext(Unit)
            }

            // requireArguments throws if the fragment has no arguments, and the !! throws if
            // ARG_CHALLENGE_ID is absent, so the fragment must be created with that id.
            override fun onRewardAnimationEnd() {
                // Hands the claimed challenge id back to the parent fragment
                parentFragmentManager.setFragmentResult(
                    "RequestCode:ChallengeCompletedToastFragment:Claim",
                    bundleOf("ARG_CHALLENGE_ID" to requireArguments().getString("ARG_CHALLENGE_ID")!!)
                )
                // Dismissal comes after the result is posted, so the parent receives the id before
                // the toast closes.
                baseViewModel.userDismissSubject.onNext(Unit)
            }
        }

        // The first emission marks the toast ready to slide in and binds it without animation; the
        // animated bind waits for the claim.
        LiveDataUtils.observe(viewModel.challenge, viewLifecycleOwner) { challenge ->
            baseViewModel.contentReadyToBeShownSubject.onNext(Unit)
            challengeView.bind(challenge, ChallengeStatus.COMPLETED, imageLoader, animate = false)
        }
        LiveDataUtils.observe(viewModel.shownChallenge, viewLifecycleOwner) { challenge ->
            challengeView.bind(challenge, ChallengeStatus.COMPLETED, imageLoader, animate = true)
            // toInt drops any fraction, so an amount of 12.9 is shown as 12.
            val rewardAmount = challenge.exchangeValue.amount.toInt()
            claimPrizeView.showReward(rewardAmount, challenge.productImageUrl, imageLoader)
        }
        // Emits only when the lookup fails, so the toast closes instead of staying empty.
        LiveDataUtils.observe(viewModel.dismissed, viewLifecycleOwner) { dismiss() }

        // A second observer of the same stream turns claiming off once the claimed challenge is
        // shown.
        LiveDataUtils.observe(viewModel.shownChallenge, viewLifecycleOwner) { claimPrizeView.claimEnabled = false }
    }

    override fun createInjector(): SnsInjector<ChallengeCompletedToastFragment> {
        return ChallengeCompletedToastPresenter(this)
    }

    override val layoutRes = R.layout.sns_challenges_completed_toast_fragment

    /**
     * A getter, so the dimension is read from resources each time the base class asks for it.
     */
    override val slideDistance get() = resources.getDimension(R.dimen.sns_challenges_completed_toast_offset)

    override fun getAnimatedView(rootView: View): View {
        return rootView.findViewById(R.id.sns_challenges_completed_toast_view)
    }
}
