package io.wondrous.sns.broadcast.guest.navigation

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.broadcast.guest.prefs.GuestJoinCalloutPreference
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.di.Injector

/**
 * Fills a [GuestNavigationFragment] from the live library's component: app specifics, the
 * navigator, and the stream screen's (its activity's) guest navigation view model, so that the
 * screen's guest button and the fragment share it.
 */
internal class GuestNavigationFragmentInjector(private val fragment: GuestNavigationFragment) : FragmentInjector<GuestNavigationFragment> {

    override fun inject(target: GuestNavigationFragment) {
        val component = Injector.get(fragment.requireContext())
        target.appSpecifics = component.get(SnsAppSpecifics::class.java)
        target.guestNavigator = component.get(GuestNavigator::class.java)
        target.viewModel = viewModel(fragment, component)
    }

    companion object {
        /** The guest navigation view model of [fragment]'s activity. */
        fun viewModel(fragment: androidx.fragment.app.Fragment, component: io.wondrous.sns.di.SnsComponent) =
            ViewModelProvider(fragment.requireActivity(), object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T = GuestNavigationViewModel(
                    component.get(ConfigRepository::class.java),
                    component.get(SnsAppSpecifics::class.java),
                    GuestJoinCalloutPreference(component.get(SharedPreferences::class.java))
                ) as T
            })[GuestNavigationViewModel::class.java]
    }
}
