/*
 * Produces the shout-out dialog's view model through a Provider handed to ViewModelProvider as a
 * factory. The broadcast id and repositories are read inside the Provider, not when inject runs.
 */
package io.wondrous.sns.chat.shoutouts

import androidx.lifecycle.ViewModelProvider
import com.meetme.util.androidx.lifecycle.toViewModelFactory
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.ShoutoutsRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.di.Injector
import io.wondrous.sns.di.SnsInjector
import javax.inject.Provider
import tracking.BroadcastTracker

/**
 * Builds the dialog's view model for the broadcast of its arguments ("arg_broadcast_id") from the
 * live library's repositories.
 */
class ShoutoutsInjector(private val fragment: ShoutoutSendDialogFragment) : SnsInjector<ShoutoutSendDialogFragment> {

    override fun inject(target: ShoutoutSendDialogFragment) {
        val component = Injector.get(fragment.requireContext())
        // Nothing in this lambda runs until provider.get() is called.
        val provider = Provider {
            // requireNotNull throws IllegalArgumentException when the broadcast id argument is
            // missing, and it does so only at the moment the view model is created.
            ShoutoutsViewModel(
                requireNotNull(fragment.requireArguments().getString("arg_broadcast_id")),
                component.get(ConfigRepository::class.java),
                component.get(VideoRepository::class.java),
                component.get(ShoutoutsRepository::class.java),
                component.get(BroadcastTracker::class.java)
            )
        }
        // The store used belongs to the fragment given to the constructor; target only receives
        // the result.
        target.viewModel = ViewModelProvider(fragment, provider.toViewModelFactory()).get(ShoutoutsViewModel::class.java)
    }
}
