package io.wondrous.sns.broadcast.guest.request

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import io.wondrous.sns.broadcast.guest.GuestViewModel
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.di.Injector

/**
 * Fills a [GuestRequestsFragment] from the live library's component; its guest view model is the
 * stream screen's (its activity's), the one the broadcast's page subscribed to the broadcast's guests.
 */
internal class GuestRequestsFragmentInjector(private val fragment: GuestRequestsFragment) : FragmentInjector<GuestRequestsFragment> {

    override fun inject(target: GuestRequestsFragment) {
        Injector.get(fragment.requireContext()).inject(target)
        target.viewModel = guestViewModel(target)
    }

    companion object {
        /** The guest view model of [fragment]'s activity. */
        fun guestViewModel(fragment: Fragment): GuestViewModel =
            ViewModelProvider(fragment.requireActivity(), Injector.get(fragment.requireContext()).viewModelFactory())[GuestViewModel::class.java]
    }
}
