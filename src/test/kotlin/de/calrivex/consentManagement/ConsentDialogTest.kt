/*
 * Runs the consent dialog library's CMPDialogFragment inside a bare AppCompatActivity, with its
 * page served by ConsentCdnStandIn and the app's consent module loaded into Koin. setUp publishes
 * one consent and one vendor, points the dialog at the CDN's base URL, and registers an
 * AnalyticsWrapper that records nothing but vendor lists. Each test opens the dialog through
 * ConsentManagementWrapper and then plays the page's part by calling the WebView's "NativeWebView"
 * JavaScript interface with JSON messages, idling the main looper after each one. The assertions
 * read the stored consents, the recorded vendor updates and the first ConsentState emitted by
 * QueryConsentState.
 */
package de.calrivex.consentManagement

import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import de.calrivex.analytics.AnalyticsWrapper
import de.calrivex.analytics.model.Event
import de.calrivex.analytics.model.EventProperties
import de.calrivex.analytics.model.Screen
import de.calrivex.analytics.model.Vendor
import de.calrivex.consentManagement.client.ConsentManagementWrapper
import de.calrivex.consentManagement.di.consentManagementModule
import de.calrivex.consentManagement.model.ConsentState
import de.calrivex.consentManagement.useCase.QueryConsentState
import de.renmezo.calrivex.R
import de.renmezo.cmp.library.ConsentManager
import de.renmezo.cmp.library.ui.CMPDialogFragment
import de.renmezo.cmp.standin.ConsentCdnStandIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * JUnit creates a new instance for each test, so vendorUpdates and cdn start fresh in each test.
 */
@RunWith(RobolectricTestRunner::class)
class ConsentDialogTest {

    /** What reached tracking: each vendor list handed to the analytics wrapper. */
    private val vendorUpdates = mutableListOf<List<Vendor>>()

    /**
     * One CDN server per test instance; tearDown closes it.
     */
    private val cdn = ConsentCdnStandIn()

    @Before
    fun setUp() {
        // The catalogue is published under "interaction", which matches the script path
        // "cmp/cmp-interaction-app.js" checked in the first test; both c1 and ga1 start out
        // without consent.
        cdn.publish(
            "interaction",
            ConsentCdnStandIn.Catalogue(
                "settings-1",
                listOf(ConsentCdnStandIn.Consent("c1", "Analytics", "marketing", false)),
                listOf(ConsentCdnStandIn.Vendor("ga1", "Google Analytics", "custom", false)),
            ),
        )
        // A static setting that must be assigned before a dialog is created, so that each dialog
        // in this test loads from this test's CDN.
        CMPDialogFragment.cdnBaseUrl = cdn.baseUrl
        // Only updateVendorConsents records anything; screens and events are dropped, and
        // initialize does nothing.
        val analytics = object : AnalyticsWrapper {
            override fun logScreen(screen: Screen, properties: Map<EventProperties, Any?>?) = Unit
            override fun logEvent(event: Event, properties: Map<EventProperties, Any?>?) = Unit
            override fun updateVendorConsents(vendors: List<Vendor>) { vendorUpdates += vendors }
            override fun initialize() = Unit
        }
        // the application's container, with the consent module and a tracking recorder in it
        loadKoinModules(listOf(consentManagementModule, module { single<AnalyticsWrapper> { analytics } }))
    }

    /**
     * Closes the CDN after each test, whether it passed or failed.
     */
    @After
    fun tearDown() = cdn.close()

    @Test
    fun firstStartDialogShowsAndAcceptingStoresConsentAndReachesTracking() {
        // The application has already started Koin; setUp's loadKoinModules added the consent
        // module and the recorder to that same container.
        val koin = GlobalContext.get()
        // setup() takes the activity through create, start and resume, so the dialog fragment can
        // be added right away.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        koin.get<ConsentManagementWrapper>().startDialogIfNeeded(activity)
        // Runs the queued main-looper tasks so that the dialog's fragment transaction commits
        // before it is looked up.
        idle()

        // single() fails if no dialog was added or if any other fragment is present.
        val dialog = activity.supportFragmentManager.fragments.single() as DialogFragment
        val webView = dialog.requireView().findViewById<WebView>(R.id.webView)
        // The page is loaded as data with a base URL, and its HTML must reference the CDN's
        // interaction script.
        assertTrue(shadowOf(webView).lastLoadDataWithBaseURL.data.contains("${cdn.baseUrl}cmp/cmp-interaction-app.js"))
        // hidden until the page says the user has to choose
        assertEquals(View.INVISIBLE, dialog.requireView().findViewById<View>(R.id.parent).visibility)

        // the page's messages, as its script posts them through window.NativeWebView
        val page = shadowOf(webView).getJavascriptInterface("NativeWebView")
        // The interface comes back as a plain object, so postMessage is found by reflection;
        // idle() after each message runs whatever the handling queued on the main looper before
        // the next step.
        val post = { msg: String -> page.javaClass.getMethod("postMessage", String::class.java).invoke(page, msg); idle() }
        // Consents and vendors arrive with status false before the page reports that it is
        // initialized.
        post("""{"topic":"cmp:consents","data":{"data":[{"id":"c1","name":"Analytics","categorySlug":"marketing","consent":{"status":false}}]}}""")
        post("""{"topic":"cmp:vendors","data":{"data":[{"id":"ga1","name":"Google Analytics","type":"custom","consent":{"status":false}}]}}""")
        post("""{"topic":"cmp:initialized","data":{"view":"splash"}}""")
        // userActionRequired is the message that makes the hidden parent view visible, as the next
        // assertion shows.
        post("""{"topic":"cmp:userActionRequired","data":{}}""")
        assertEquals(View.VISIBLE, dialog.requireView().findViewById<View>(R.id.parent).visibility)

        // Confirming accepts everything: although each message said false, c1 ends up true and ga1
        // ends up consented.
        post("""{"topic":"cmp:confirmed","data":{}}""")

        // An empty fragment list means the dialog dismissed itself after the confirmation.
        assertTrue(activity.supportFragmentManager.fragments.isEmpty())
        val consentManager = koin.get<ConsentManager>()
        assertEquals(mapOf("c1" to true), consentManager.getAllConsents(activity))
        assertTrue(consentManager.getVendorStatus(activity, "ga1"))
        // Exactly one vendor list with exactly one vendor reached tracking, and it carries the
        // accepted status.
        assertEquals(true, vendorUpdates.single().single().cmpVendor.consent?.status)
        // QueryConsentState returns a flow; runBlocking takes its first value on the test thread
        // and fails after 5 s.
        val state = runBlocking { withTimeout(5_000) { koin.get<QueryConsentState>()().first() } }
        // All accepted gives AcceptedConsents; the second test's refusal gives CheckConsents
        // instead.
        assertEquals(ConsentState.AcceptedConsents, state)
    }

    @Test
    fun privacySettingsOpenTheConfigurationAndSaveTheChoiceAsMade() {
        val koin = GlobalContext.get()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // startCmpDialog opens the dialog without the first-start check, and its parent is visible
        // at once, unlike in the first test.
        koin.get<ConsentManagementWrapper>().startCmpDialog(activity)
        idle()
        val dialog = activity.supportFragmentManager.fragments.single() as DialogFragment
        assertEquals(View.VISIBLE, dialog.requireView().findViewById<View>(R.id.parent).visibility)
        val webView = dialog.requireView().findViewById<WebView>(R.id.webView)
        val page = shadowOf(webView).getJavascriptInterface("NativeWebView")
        val post = { msg: String -> page.javaClass.getMethod("postMessage", String::class.java).invoke(page, msg); idle() }

        // With view "none", the dialog itself asks the page for the configuration step through
        // evaluateJavascript.
        post("""{"topic":"cmp:initialized","data":{"view":"none"}}""")
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains("showBanner({ 'step': 'configuration' })"))

        post("""{"topic":"cmp:consents","data":{"data":[{"id":"c1","name":"Analytics","categorySlug":"marketing","consent":{"status":false}}]}}""")
        post("""{"topic":"cmp:vendors","data":{"data":[{"id":"ga1","name":"Google Analytics","type":"custom","consent":{"status":false}}]}}""")
        // "cmp:saved" keeps the choices as posted, so c1 stays false, unlike "cmp:confirmed".
        post("""{"topic":"cmp:saved","data":{}}""")

        assertTrue(activity.supportFragmentManager.fragments.isEmpty())
        assertEquals(mapOf("c1" to false), koin.get<ConsentManager>().getAllConsents(activity))
        assertEquals(false, vendorUpdates.single().single().cmpVendor.consent?.status)
        val state = runBlocking { withTimeout(5_000) { koin.get<QueryConsentState>()().first() } }
        // A stored refusal leaves the state at CheckConsents.
        assertEquals(ConsentState.CheckConsents, state)
    }

    /**
     * Runs every task that is currently due on the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
