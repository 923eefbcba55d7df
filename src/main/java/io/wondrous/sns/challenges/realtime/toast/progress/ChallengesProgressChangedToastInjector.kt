/*
 * Sets up a progress-changed toast fragment with a single component lookup. Two view models are
 * registered on the fragment's own store, each through its own factory, and the image loader is
 * set as well. The progress data is read once from the arguments and captured by the second
 * factory.
 */
package io.wondrous.sns.challenges.realtime.toast.progress

import androidx.core.os.BundleCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.challenges.realtime.toast.ChallengesBaseToastViewModel
import io.wondrous.sns.challenges.realtime.toast.progress.data.ProgressChangedData
import io.wondrous.sns.data.ChallengesRepository
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.di.Injector
import io.wondrous.sns.di.SnsInjector

/**
 * Fills a [ChallengesProgressChangedToastFragment] from the live library's component: the image
 * loader, the toast's base view model over the config and its view model over the challenges
 * repository for the progress change given as the argument ARG_PROGRESS_CHANGED_DATA.
 */
internal class ChallengesProgressChangedToastInjector(
    private val fragment: ChallengesProgressChangedToastFragment
) : SnsInjector<ChallengesProgressChangedToastFragment> {

    override fun inject(target: ChallengesProgressChangedToastFragment) {
        // Throws if the fragment is not attached to a context.
        val component = Injector.get(fragment.requireContext())
        // The !! makes a missing or wrongly typed argument fail here with a NullPointerException,
        // before any field of the target is set.
        val data = BundleCompat.getParcelable(fragment.requireArguments(), "ARG_PROGRESS_CHANGED_DATA", ProgressChangedData::class.java)!!
        target.imageLoader = component.get(ImageLoader::class.java)
        // The two view models sit in the same store under different class keys, so each factory
        // runs only when its own class is not stored yet.
        target.baseViewModel = ViewModelProvider(target, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ChallengesBaseToastViewModel(component.get(ConfigRepository::class.java)) as T
        })[ChallengesBaseToastViewModel::class.java]
        // If this view model is already stored, the data read above is ignored and the stored
        // instance keeps the data it was created with.
        target.viewModel = ViewModelProvider(target, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ChallengesProgressChangedViewModel(component.get(ChallengesRepository::class.java), data) as T
        })[ChallengesProgressChangedViewModel::class.java]
    }
}
