package io.wondrous.sns.challenges.realtime.overlayservice

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.wondrous.sns.challenges.usecase.ChallengesClaimUseCase
import io.wondrous.sns.data.ChallengesRepository
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.di.Injector
import io.wondrous.sns.di.SnsInjector

/**
 * Fills a [ChallengesOverlayServiceFragment] from the live library's component: its view model
 * over the config and challenges repositories, claiming through [ChallengesClaimUseCase].
 */
internal class ChallengesOverlayServiceInjector(
    private val fragment: ChallengesOverlayServiceFragment
) : SnsInjector<ChallengesOverlayServiceFragment> {

    override fun inject(target: ChallengesOverlayServiceFragment) {
        val component = Injector.get(fragment.requireContext())
        target.viewModel = ViewModelProvider(target, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val challenges = component.get(ChallengesRepository::class.java)
                return ChallengesOverlayServiceViewModel(
                    component.get(ConfigRepository::class.java),
                    challenges,
                    ChallengesClaimUseCase(challenges)
                ) as T
            }
        })[ChallengesOverlayServiceViewModel::class.java]
    }
}

/**
 * A lifecycle owner whose lifecycle is the given one (the overlay fragment's, capped at resumed).
 */
internal class ResumedLifecycleOwner(override val lifecycle: Lifecycle) : LifecycleOwner
