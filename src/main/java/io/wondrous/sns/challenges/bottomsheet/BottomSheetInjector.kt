package io.wondrous.sns.challenges.bottomsheet

import io.wondrous.sns.challenges.onboarding.ChallengesOnboardingInjector
import io.wondrous.sns.di.SnsInjector

/**
 * Fills a [ChallengesBottomSheetDialogFragment] with the onboarding view model it shares with the
 * list and the onboarding.
 */
internal class BottomSheetInjector(
    private val fragment: ChallengesBottomSheetDialogFragment
) : SnsInjector<ChallengesBottomSheetDialogFragment> {

    override fun inject(target: ChallengesBottomSheetDialogFragment) {
        target.challengesOnboardingViewModel = ChallengesOnboardingInjector.viewModel(fragment)
    }
}
