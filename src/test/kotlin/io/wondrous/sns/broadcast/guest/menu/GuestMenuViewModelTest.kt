/*
 * Builds the guest menu view model for a viewer using proxies whose every method gives one fixed
 * answer. It then checks which menu items are visible and what choosing view profile emits when
 * the profile fetch fails.
 */
package io.wondrous.sns.broadcast.guest.menu

import de.renmezo.calrivex.R
import io.reactivex.Observable
import io.reactivex.Single
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.MetadataRepository
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.config.LiveConfig
import io.wondrous.sns.data.model.SnsMiniProfile
import io.wondrous.sns.data.model.broadcast.guest.GuestDisplay
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.IOException
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

/** The guest menu's rules for a guest whose profile can't be loaded. */
class GuestMenuViewModelTest {

    /**
     * Each proxy passes only the method name to answer. The lambdas below ignore even that, so
     * every method of the interface returns the same value.
     */
    private inline fun <reified T> proxy(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, _ -> answer(method.name) } as T

    @Test
    fun aGuestWhoseProfileFailsIsShownByTheirIdAndCanNotBeFollowed() {
        val viewModel = GuestMenuViewModel(
            GuestMenuArgs("b7", "u-9", isBroadcaster = false, userName = "Lea", isSingleGuestMode = true, isGuestBroadcaster = false),
            proxy<ConfigRepository> { Observable.just(proxy<LiveConfig> { true }) },
            proxy<ProfileRepository> { Single.error<SnsMiniProfile>(IOException("offline")) },
            proxy<MetadataRepository> { Observable.just(GuestDisplay.SMALL) }
        )
        // a viewer: no guest sizes to pick
        assertEquals(listOf(R.id.sns_guest_menu_view_profile), viewModel.visibleItems.blockingFirst())

        val byId = viewModel.secondActionProfile.test()
        val loaded = viewModel.thirdActionProfile.test()
        viewModel.itemSelected.onNext(R.id.sns_guest_menu_view_profile)
        // Waits up to 5000 ms for the first value before asserting, since the failed fetch is not
        // waited on otherwise.
        byId.awaitCount(1, {}, TimeUnit.SECONDS.toMillis(5))
        // With no profile, view profile emits the id-only ParseUser for "u-9", and the
        // loaded-profile stream stays empty.
        byId.assertValue(GuestMenuViewModel.ParseUser("u-9"))
        loaded.assertNoValues()
    }
}
