/*
 * Takes the challenges fragment's dependencies from the component of its context and builds its
 * view model. The factory asks that same component for the profile, battles and config
 * repositories and for the Rx transformer.
 */
package io.wondrous.sns.battles.challenges

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.BattlesRepository
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.rx.RxTransformer
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.di.Injector
import io.wondrous.sns.util.MiniProfileManager

/**
 * Fills a [BattlesChallengesFragment] from the live library's component: app specifics, image
 * loader, mini profiles and its view model over the profile, battles and config repositories.
 */
internal class BattlesChallengesInjector(private val fragment: BattlesChallengesFragment) : FragmentInjector<BattlesChallengesFragment> {

    override fun inject(target: BattlesChallengesFragment) {
        // The component comes from the constructor's fragment, not from target. requireContext
        // throws when the fragment is not attached, so inject has to run after attach.
        val component = Injector.get(fragment.requireContext())
        target.appSpecifics = component.get(SnsAppSpecifics::class.java)
        target.imageLoader = component.get(ImageLoader::class.java)
        target.profileManager = component.get(MiniProfileManager::class.java)
        // The factory ignores modelClass and always builds BattlesChallengesViewModel, so the
        // unchecked cast holds only for that class. The factory is also kept on the target.
        target.viewModelFactory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = BattlesChallengesViewModel(
                component.get(ProfileRepository::class.java),
                component.get(BattlesRepository::class.java),
                component.get(ConfigRepository::class.java),
                component.get(RxTransformer::class.java)
            ) as T
        }
        // Scoped to the target's ViewModelStore, the view model survives configuration changes;
        // the factory runs only when the store has none yet.
        target.viewModel = ViewModelProvider(target, target.viewModelFactory)[BattlesChallengesViewModel::class.java]
    }
}
