/*
 * Tests how the guest navigation view model sends a viewer's guest button taps to its event
 * streams. It runs against a real shared-preferences callout flag in a Robolectric app, with
 * proxies for the config repository and the streamer. Each test subscribes test observers before
 * tapping, then checks which stream got a value. The first test also checks that the first tap
 * stores the callout flag.
 */
package io.wondrous.sns.broadcast.guest

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import de.calrivex.vpaas.VPaasAppSpecifics
import io.reactivex.Observable
import io.wondrous.sns.broadcast.guest.navigation.GuestNavigationViewModel
import io.wondrous.sns.broadcast.guest.prefs.GuestJoinCalloutPreference
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.model.AppDefinitionData
import io.wondrous.sns.data.model.SnsUserDetails
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/** A viewer taps the guest button of a live stream to ask to join the broadcast as a guest. */
@RunWith(RobolectricTestRunner::class)
class GuestNavigationViewModelTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The flag lives in real shared preferences named "guest". Its stored value decides whether a
     * tap shows the explanation or asks to join.
     */
    private val callout = GuestJoinCalloutPreference(app.getSharedPreferences("guest", Context.MODE_PRIVATE))
    /**
     * The proxy answers only getLiveConfig, with an observable that never emits, so the view model
     * never gets a live config. Any other call throws with the method's name, so an unexpected
     * dependency fails the test loudly.
     */
    private val configRepository = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConfigRepository::class.java)) { _, method, _ ->
        if (method.name == "getLiveConfig") Observable.never<Any>() else throw UnsupportedOperationException(method.name)
    } as ConfigRepository
    private val viewModel = GuestNavigationViewModel(
        configRepository,
        VPaasAppSpecifics(app, AppDefinitionData("business", "app", "CalriVex", "1.0")),
        callout
    )

    @Test
    fun `the first tap explains joining as a guest, later taps ask to join`() {
        // Every call on this streamer returns null; the tests only pass it through.
        val streamer = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SnsUserDetails::class.java)) { _, _, _ -> null } as SnsUserDetails
        val explained = viewModel.joinBroadcastNueDetails.test()
        val asked = viewModel.newGuestEvents.test()

        // The first tap, with the flag not yet stored, emits once on the explanation stream,
        // leaves the request stream silent and stores the flag as true.
        viewModel.onViewerGuestButtonClicked(streamer, isGuestBroadcaster = false, hasPendingRequest = false)
        explained.assertValueCount(1)
        asked.assertNoValues()
        assertTrue(callout.get())

        // The second tap finds the flag set, so it asks to join, and the explanation stream stays
        // at one value.
        viewModel.onViewerGuestButtonClicked(streamer, isGuestBroadcaster = false, hasPendingRequest = false)
        explained.assertValueCount(1)
        asked.assertValueCount(1)
    }

    @Test
    fun `a viewer already on stage gets the guest menu, one with a pending request the request`() {
        // The flag is set beforehand so that neither tap is turned into the explanation.
        callout.set(true)
        val onStage = viewModel.guestBroadcasterEvents.test()
        val pending = viewModel.pendingRequestEvents.test()

        // With both flags true, the tap goes only to the on-stage stream, since the pending stream
        // ends with a single value after the next tap.
        viewModel.onViewerGuestButtonClicked(isGuestBroadcaster = true, hasPendingRequest = true)
        viewModel.onViewerGuestButtonClicked(isGuestBroadcaster = false, hasPendingRequest = true)

        onStage.assertValueCount(1)
        pending.assertValueCount(1)
    }
}
