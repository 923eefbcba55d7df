package io.wondrous.sns.challenges.realtime.toast.completed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.challenges.realtime.toast.ChallengesBaseToastViewModel
import io.wondrous.sns.data.ChallengesRepository
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.di.Injector
import io.wondrous.sns.di.SnsInjector

/**
 * Fills a [ChallengeCompletedToastFragment] from the live library's component: the image loader,
 * the toast's base view model over the config and its view model over the challenges repository
 * for the challenge named by the argument ARG_CHALLENGE_ID.
 */
internal class ChallengeCompletedToastPresenter(
    private val fragment: ChallengeCompletedToastFragment
) : SnsInjector<ChallengeCompletedToastFragment> {

    override fun inject(target: ChallengeCompletedToastFragment) {
        val component = Injector.get(fragment.requireContext())
        val challengeId = fragment.requireArguments().getString("ARG_CHALLENGE_ID")!!
        target.imageLoader = component.get(ImageLoader::class.java)
        target.baseViewModel = ViewModelProvider(target, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ChallengesBaseToastViewModel(component.get(ConfigRepository::class.java)) as T
        })[ChallengesBaseToastViewModel::class.java]
        target.viewModel = ViewModelProvider(target, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ChallengeCompletedToastViewModel(component.get(ChallengesRepository::class.java), challengeId) as T
        })[ChallengeCompletedToastViewModel::class.java]
    }
}
