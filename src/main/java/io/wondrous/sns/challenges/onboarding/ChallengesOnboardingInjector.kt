package io.wondrous.sns.challenges.onboarding

import android.content.SharedPreferences
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.di.Injector
import io.wondrous.sns.di.SnsInjector

/**
 * Fills a [ChallengesOnboardingDialogFragment] with the onboarding view model, which the
 * challenges sheet, its list and the onboarding share: one per activity.
 */
internal class ChallengesOnboardingInjector(
    private val fragment: ChallengesOnboardingDialogFragment
) : SnsInjector<ChallengesOnboardingDialogFragment> {

    override fun inject(target: ChallengesOnboardingDialogFragment) {
        target.viewModel = viewModel(fragment)
    }

    companion object {
        /** The activity's onboarding view model, over the config and profile repositories. */
        fun viewModel(fragment: Fragment): ChallengesOnboardingViewModel {
            val component = Injector.get(fragment.requireContext())
            return ViewModelProvider(fragment.requireActivity(), object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T = ChallengesOnboardingViewModel(
                    component.get(ConfigRepository::class.java),
                    component.get(SnsProfileRepository::class.java),
                    component.get(SharedPreferences::class.java)
                ) as T
            })[ChallengesOnboardingViewModel::class.java]
        }
    }
}
