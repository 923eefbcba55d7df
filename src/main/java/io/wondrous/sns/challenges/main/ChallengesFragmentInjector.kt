/*
 * Sets up a challenges list fragment. It reads the group and screen source from the fragment's
 * arguments, takes the image loader and repositories from the context's component, and registers a
 * fragment-scoped list view model through a factory that captures those values. The onboarding
 * view model is fetched separately and is scoped to the activity, not this fragment.
 */
package io.wondrous.sns.challenges.main

import android.content.SharedPreferences
import androidx.core.os.BundleCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.challenges.onboarding.ChallengesOnboardingInjector
import io.wondrous.sns.challenges.usecase.ChallengesClaimUseCase
import io.wondrous.sns.challenges.usecase.ChallengesGetUseCase
import io.wondrous.sns.data.ChallengesRepository
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.challenges.catalog.ChallengeGroup
import io.wondrous.sns.di.Injector
import io.wondrous.sns.di.SnsInjector

/**
 * Fills a [ChallengesFragment] from the live library's component: the image loader, the list's
 * view model over the challenges, profile and config repositories for the group and screen source
 * of its arguments, and the onboarding view model it shares with its sheet.
 */
internal class ChallengesFragmentInjector(private val fragment: ChallengesFragment) : SnsInjector<ChallengesFragment> {

    override fun inject(target: ChallengesFragment) {
        // requireContext and requireArguments throw if the fragment is not attached or has no
        // arguments, so inject must run after the fragment is attached.
        val component = Injector.get(fragment.requireContext())
        val arguments = fragment.requireArguments()
        // A missing group, or one stored under another type, falls back to ChallengeGroup.UNKNOWN
        // instead of failing.
        val group = BundleCompat.getSerializable(arguments, "arg_challenge_group", ChallengeGroup::class.java)
            ?: ChallengeGroup.UNKNOWN
        // A missing screen source is passed on as an empty string, never as null.
        val screenSource = arguments.getString("arg_challenges_catalog_screen_source").orEmpty()
        target.imageLoader = component.get(ImageLoader::class.java)
        // The view model is scoped to the fragment's view model store, so create runs only when no
        // ChallengesViewModel is stored yet. Otherwise the stored one is returned, and the group
        // and source read above are not applied to it.
        target.viewModel = ViewModelProvider(target, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The get and claim use cases share this one repository instance.
                val challenges = component.get(ChallengesRepository::class.java)
                return ChallengesViewModel(
                    component.get(ConfigRepository::class.java),
                    ChallengesGetUseCase(
                        challenges,
                        component.get(SnsProfileRepository::class.java),
                        component.get(SharedPreferences::class.java)
                    ),
                    ChallengesClaimUseCase(challenges),
                    group,
                    screenSource
                ) as T
            }
        })[ChallengesViewModel::class.java]
        // Because this instance is activity-scoped, the list and its sheet see the same onboarding
        // state.
        target.onboardingViewModel = ChallengesOnboardingInjector.viewModel(fragment)
    }
}
