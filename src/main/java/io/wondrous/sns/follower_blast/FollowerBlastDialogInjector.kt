/*
 * Builds FollowerBlastViewModel through a ViewModelProvider scoped to the target, so a model
 * already held by the target's store is returned as is. The component comes from the dialog passed
 * at construction, not from the target.
 */
package io.wondrous.sns.follower_blast

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.wondrous.sns.data.FollowRepository
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.di.Injector
import io.wondrous.sns.tracking.SnsTracker

/**
 * Fills a [FollowerBlastDialogFragment] from the live library's component: its view model over the
 * follow repository and the tracker.
 */
internal class FollowerBlastDialogInjector(private val dialog: FollowerBlastDialogFragment) : FragmentInjector<FollowerBlastDialogFragment> {

    override fun inject(target: FollowerBlastDialogFragment) {
        // The context is taken from the constructor's dialog, so inject must run while that dialog
        // is attached, or requireContext throws.
        val component = Injector.get(dialog.requireContext())
        // The factory runs only when the target's store holds no FollowerBlastViewModel yet.
        target.viewModel = ViewModelProvider(target, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                FollowerBlastViewModel(component.get(FollowRepository::class.java), component.get(SnsTracker::class.java)) as T
        })[FollowerBlastViewModel::class.java]
    }
}
