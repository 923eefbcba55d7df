/*
 * Shows the user's challenges and lets them claim the prize of the challenge at the top of the
 * list. State from ChallengesViewModel and ChallengesOnboardingViewModel is observed for the
 * view's lifetime and drives three views: a multi-state container, a RecyclerView backed by
 * ChallengesAdapter, and a ClaimPrizeView placed under the first row. Claim clicks, animation ends
 * and onboarding steps are pushed back into the view models' subjects. The claim view's visibility
 * is shared state: the adapter callback shows it and claimCompleted hides it again. Claim errors
 * and back-press results are both forwarded to the parent as the dismiss fragment result.
 */
package io.wondrous.sns.challenges.main

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meetme.util.android.ToastUtils
import com.meetme.util.android.ui.TooltipHelper
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.meetme.util.kt.Delegates
import com.selvetor.di.viewmodel.ViewModel
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.challenges.info.ChallengesInfoDialogFragment
import io.wondrous.sns.challenges.main.adapter.ChallengesAdapter
import io.wondrous.sns.challenges.main.adapter.animator.SlideUpItemAnimator
import io.wondrous.sns.challenges.main.data.ContentState
import io.wondrous.sns.challenges.onboarding.ChallengesOnboardingViewModel
import io.wondrous.sns.challenges.usecase.data.ClaimPrizeInfo
import io.wondrous.sns.challenges.view.ClaimPrizeView
import io.wondrous.sns.data.challenges.progress.ChallengeStatus
import io.wondrous.sns.di.SnsInjectable
import io.wondrous.sns.di.SnsInjector
import io.wondrous.sns.theme.SnsThemedFragment
import io.wondrous.sns.theme.resolveColor
import io.wondrous.sns.ui.views.multistateview.SnsMultiStateView
import sns.androidx.fragment.screenSourceArgument

class ChallengesFragment : SnsThemedFragment(), SnsInjectable<ChallengesFragment> {
    lateinit var viewModel: ChallengesViewModel

    @ViewModel
    lateinit var onboardingViewModel: ChallengesOnboardingViewModel

    lateinit var imageLoader: ImageLoader

    private lateinit var challengesAdapter: ChallengesAdapter

    /**
     * Starts false, so the list cannot scroll until showRewardAnimation emits false.
     */
    private var scrollEnabled = false

    private val tooltipHelper = TooltipHelper()
    private val screenSourceDelegate = screenSourceArgument<String>()
    private val screenSource: String? by screenSourceDelegate

    /**
     * Lazy, because requireContext throws until the fragment is attached.
     */
    private val colorBackground by lazy { requireContext().resolveColor(android.R.attr.colorBackground, 0) }
    private val colorBackgroundElevated by lazy { requireContext().resolveColor(R.attr.snsBackgroundElevated, 0) }

    private val injector: SnsInjector<ChallengesFragment> by Delegates.unsafeLazy { ChallengesFragmentInjector(this) }

    override fun onAttach(context: Context) {
        // Runs before super.onAttach, so the lateinit fields are set before any later callback
        // reads them.
        injector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.sns_challenges_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Opening from the tools menu switches the page to the elevated background. The chosen
        // color is also the adapter's default row background.
        val isFromProfile = screenSource == "sourceToolsMenu"
        val backgroundColor = if (isFromProfile) colorBackgroundElevated else colorBackground

        view.setBackgroundColor(backgroundColor)

        val multiStateView = view.findViewById<SnsMultiStateView>(R.id.challenges_main_multi_state_view).apply {
            setRefreshEnabled(false)
            disableNestedScrolling()
        }

        view.findViewById<View>(R.id.challenges_main_info_button).setOnClickListener {
            ChallengesInfoDialogFragment()
                    .show(parentFragmentManager, TAG_CHALLENGES_INFO_DIALOG)
        }

        // Emissions other than the four listed states leave the multi-state view as it is.
        LiveDataUtils.observeObservable(viewModel.userChallengesState, viewLifecycleOwner) { contentState ->
            when (contentState) {
                ContentState.CONTENT -> {
                    multiStateView.showContent()
                    // Reaching content also tells the onboarding flow, through this subject, that
                    // the onboarding challenge was claimed.
                    onboardingViewModel.onboardingChallengeClaimedSubject.onNext(Unit)
                }
                ContentState.EMPTY_DATA -> multiStateView.showEmpty()
                ContentState.ERROR -> multiStateView.showError()
                ContentState.ERROR_NO_CONNECTION -> multiStateView.showErrorWithFallback()
                else -> {
                    // no-op
                }
            }
        }

        val claimPrizeView = view.findViewById<ClaimPrizeView>(R.id.sns_challenges_claim_prize_view)
        claimPrizeView.listener = object : ClaimPrizeView.Listener {
            override fun onClaimClicked() {
                // The claimed prize always belongs to adapter item 0, the row the claim view sits
                // under.
                val challenge = challengesAdapter.getItem(0).challenge
                val claimPrizeInfo = ClaimPrizeInfo(challenge.id, challenge.isIntendedForOnboarding)
                viewModel.claimChallengeUseCase.claimPrizeSubject.onNext(claimPrizeInfo)
            }

            override fun onRewardAnimationEnd() {
                // Hands item 0 to the view model once the reward animation ends.
                viewModel.rewardAnimationEndSubject.onNext(challengesAdapter.getItem(0))
            }
        }

        // vertical scrolling is only allowed while scrollEnabled is set
        with(view.findViewById<RecyclerView>(R.id.sns_challenges_recycler_view)) {
            layoutManager = object : LinearLayoutManager(requireContext()) {
                override fun canScrollVertically(): Boolean {
                    // Both conditions must hold, so the layout manager's own check is kept while
                    // scrollEnabled adds the lock.
                    return super.canScrollVertically() && scrollEnabled
                }
            }

            // When this animator's callback fires, an empty signal goes to
            // challengeToClaimSubject. Change animations are turned off so that the
            // notifyItem…Changed calls below rebind rows without the default change animation.
            itemAnimator = SlideUpItemAnimator {
                        viewModel.challengeToClaimSubject.onNext(Unit)
                    }.apply {
                supportsChangeAnimations = false
            }

            challengesAdapter = ChallengesAdapter(
                    imageLoader = imageLoader,
                    tooltipHelper = tooltipHelper,
                    defaultChallengeBackgroundColor = backgroundColor,
                    completedChallengeBackgroundColor = colorBackgroundElevated) {
                // The claim view is placed only while it is hidden, so repeated callbacks don't
                // move it. Its top is the first child's height plus the elevation dimension: a
                // 200px row with an 8px offset gives y = 208.
                if (claimPrizeView.visibility != View.VISIBLE) {
                    claimPrizeView.visibility = View.VISIBLE
                    getChildAt(0)?.let {
                        claimPrizeView.y = it.height.toFloat() + this@ChallengesFragment.resources.getDimensionPixelOffset(R.dimen.sns_challenge_view_elevation)
                    }
                    // Rebinds the rows from position 1 onward with payload true once the claim
                    // view appears.
                    challengesAdapter.notifyItemRangeChanged(1, challengesAdapter.itemCount, true)
                }

                // An onboarding challenge also advances two onboarding steps: claim and
                // progress-animation end.
                if (it.challenge.isIntendedForOnboarding) {
                    onboardingViewModel.onboardingChallengeClaimSubject.onNext(Unit)
                    onboardingViewModel.challengeProgressAnimationEndSubject.onNext(Unit)
                }

                with(it.challenge) {
                    // The exchange amount goes through toInt and is shown as the reward title.
                    val challengeReward = exchangeValue.amount.toInt()

                    claimPrizeView.showReward(
                            title = challengeReward,
                            imageUrl = productImageUrl,
                            imageLoader = imageLoader)
                }
            }

            adapter = challengesAdapter
        }

        // Each emission replaces the whole adapter list.
        LiveDataUtils.observeObservable(viewModel.userChallenges, viewLifecycleOwner) { userChallenges ->
            challengesAdapter.replaceList(userChallenges)
        }

        LiveDataUtils.observeObservable(viewModel.claimLoading, viewLifecycleOwner) {
            // no op
        }

        // A failed claim shows a generic error toast and asks the parent to dismiss this screen.
        LiveDataUtils.observeObservable(viewModel.claimError, viewLifecycleOwner) {
            ToastUtils.show(R.string.sns_something_went_wrong_error, activity)
            parentFragmentManager.setFragmentResult(TAG_CHALLENGES_FRAGMENT_DISMISS, bundleOf())
        }

        LiveDataUtils.observeObservable(viewModel.claimSuccess, viewLifecycleOwner) {
            // Rebinds only the top row, with payload false, after a successful claim.
            challengesAdapter.notifyItemChanged(0, false)
        }

        LiveDataUtils.observeCompletable(viewModel.claimCompleted, viewLifecycleOwner) {
            // Clears the adapter's animation flag, rebinds every row with payload false and hides
            // the claim view. Hiding it lets the next adapter callback place it again.
            challengesAdapter.animationFinished = false
            challengesAdapter.notifyItemRangeChanged(0, challengesAdapter.itemCount, false)

            claimPrizeView.visibility = View.GONE
        }

        LiveDataUtils.observeObservable(viewModel.showRewardAnimation, viewLifecycleOwner) {
            // The list is locked while the reward animation shows and scrolls otherwise.
            scrollEnabled = !it
        }

        LiveDataUtils.observeCompletable(viewModel.backgroundWork, viewLifecycleOwner) {
            // no-op
        }

        // The flag is set on every emission, but row 0 is rebound only when it turns true.
        LiveDataUtils.observeObservable(onboardingViewModel.subtitleVisibleObservable, viewLifecycleOwner) { visible ->
            challengesAdapter.highlightCompleted = visible
            if (visible) challengesAdapter.notifyItemChanged(0)
        }

        // The claim button is enabled or disabled by this onboarding stream.
        LiveDataUtils.observeObservable(onboardingViewModel.subtitleHiddenObservable, viewLifecycleOwner) { enabled ->
            claimPrizeView.claimEnabled = enabled
        }

        LiveDataUtils.observeObservable(viewModel.rewardChallenges, viewLifecycleOwner) { userChallenges ->
            // The claimed challenge leaves the top and goes to the end of the list, as claimed.
            challengesAdapter.removeFirst { challengesAdapter.submitList(userChallenges.map { it.copy(status = ChallengeStatus.CLAIMED) }) }
        }

        LiveDataUtils.observeObservable(viewModel.onboardingRewardEnded, viewLifecycleOwner) {
            // Removes the top row with no list to submit afterwards.
            challengesAdapter.removeFirst(null)
        }

        // The listener is tied to viewLifecycleOwner, so it stops with the view. A back-press
        // result from the dialog becomes this fragment's dismiss result.
        parentFragmentManager.setFragmentResultListener(TAG_CHALLENGES_DIALOG_FRAGMENT_RESULT, viewLifecycleOwner) { _, _ ->
            parentFragmentManager.setFragmentResult(TAG_CHALLENGES_FRAGMENT_DISMISS, bundleOf())
        }
    }

    companion object {
        /**
         * Public key under which a dialog reports a back press. The dismiss key stays private to
         * this class.
         */
        const val TAG_CHALLENGES_DIALOG_FRAGMENT_RESULT = "RESULT_BACK_PRESSED"
        private const val TAG_CHALLENGES_FRAGMENT_DISMISS = "RequestCode:ChallengesFragment:Dismiss"

        private const val TAG_CHALLENGES_INFO_DIALOG = "ChallengesInfo"
    }
}
