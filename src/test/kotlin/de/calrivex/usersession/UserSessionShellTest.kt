package de.calrivex.usersession

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import android.webkit.WebView
import androidx.navigation.NavDeepLinkBuilder
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import de.calrivex.analytics.AnalyticsWrapper
import de.calrivex.analytics.model.Event
import de.calrivex.analytics.model.EventProperties
import de.calrivex.analytics.model.Screen
import de.calrivex.analytics.model.Vendor
import de.calrivex.application.LaunchedApp
import de.calrivex.application.LaunchedApp.awaitText
import de.calrivex.application.LaunchedApp.click
import de.calrivex.consentManagement.di.consentManagementModule
import de.calrivex.consentManagement.model.ConsentState
import de.calrivex.consentManagement.useCase.QueryConsentState
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.countrydetection.standin.GeoCheckStandInServer
import de.calrivex.home.TestDevice
import de.calrivex.home.SignedInHome
import de.calrivex.home.SignedInHome.Companion.signedInBefore
import de.calrivex.usersession.bottomsheet.BottomNavigationTab
import de.calrivex.usersession.source.RefreshScreenPublisher
import de.calrivex.usersession.ui.UserSessionActivity
import de.renmezo.calrivex.R
import de.renmezo.cmp.library.ui.CMPDialogFragment
import de.renmezo.cmp.standin.ConsentCdnStandIn
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.runStartupInitializers
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import standin.appapi.AppApiServer

/**
 * The session shell of a user kept signed in, from the launcher: its bottom tabs switch, a
 * reselected tab returns to its first screen and is refreshed, a deep link is followed, and the
 * consent dialog of the first start takes the user's choice to tracking.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class UserSessionShellTest {

    private lateinit var api: AppApiServer
    private lateinit var mira: MiraSsoStandInServer
    private lateinit var live: SnsLiveStandInServer
    private lateinit var cdn: ConsentCdnStandIn

    /** What reached tracking: each vendor list handed to the analytics wrapper. */
    private val vendorUpdates = CopyOnWriteArrayList<List<Vendor>>()

    @Before
    fun signedInBefore() {
        api = AppApiServer().pointTheAppHere()
        mira = MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere()
        live = SnsLiveStandInServer(mira::userOfSession).start().apply { addUser("u-7", "none", "Kim") }
        cdn = ConsentCdnStandIn()
        System.setProperty("calrivex.live.url", live.apiUrl)
        // The CDN serves one consent and one vendor, both not consented, under "interaction"; the
        // next line points the consent dialog at this CDN.
        cdn.publish("interaction", ConsentCdnStandIn.Catalogue("settings-1",
            listOf(ConsentCdnStandIn.Consent("c1", "Analytics", "marketing", false)),
            listOf(ConsentCdnStandIn.Vendor("ga1", "Google Analytics", "custom", false))))
        CMPDialogFragment.cdnBaseUrl = cdn.baseUrl
        // Only updateVendorConsents records anything; screen and event logging and initialization
        // do nothing.
        val analytics = object : AnalyticsWrapper {
            override fun logScreen(screen: Screen, properties: Map<EventProperties, Any?>?) = Unit
            override fun logEvent(event: Event, properties: Map<EventProperties, Any?>?) = Unit
            override fun updateVendorConsents(vendors: List<Vendor>) { vendorUpdates += vendors }
            override fun initialize() = Unit
        }
        // Binds the recorder as AnalyticsWrapper together with the consent module; the consent
        // test relies on the recorder receiving the vendor update.
        loadKoinModules(listOf(consentManagementModule, module { single<AnalyticsWrapper> { analytics } }))
        TestDevice.online()
        // androidx.startup's provider runs the manifest's initializers when the app starts
        // (Robolectric creates no providers); the PROFILE tab's recharge menu needs them.
        LaunchedApp.application.runStartupInitializers()
        // Called last, so launching goes straight to the session shell and not to the welcome
        // screen.
        signedInBefore(mira)
    }

    @After
    fun stopStandIns() {
        // Closed in the reverse order of their start, and the live URL property is cleared.
        cdn.close()
        live.close()
        mira.close()
        api.close()
        System.clearProperty("calrivex.live.url")
    }

    /**
     * Launches from the launcher and returns the controller of the UserSessionActivity the app
     * asks to start; the deep-link step uses the controller to deliver a new intent.
     */
    private fun openSession(): ActivityController<UserSessionActivity> {
        LaunchedApp.launch()
        LaunchedApp.awaitStartRequest()
        return LaunchedApp.startRequested(UserSessionActivity::class.java)
    }

    @Test
    fun theTabsSwitchAReselectedTabIsRefreshedAndADeepLinkIsFollowed() {
        val controller = openSession()
        val session = controller.get()
        val tabs = session.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        val navController = (session.supportFragmentManager.findFragmentById(R.id.navHostContainer) as NavHostFragment).navController
        assertEquals(R.id.nav_home, navController.currentDestination?.id)
        // Each switch is polled until the destination matches, because navigation settles
        // asynchronously.
        for (tab in listOf(R.id.nav_channels, R.id.nav_profile)) {
            tabs.selectedItemId = tab
            assertTrue(LaunchedApp.settleUntil { navController.currentDestination?.id == tab })
        }

        // on the PROFILE tab a legal page is opened; tapping PROFILE again returns to the profile
        // and asks the tab to refresh
        session.awaitText("Kim")
        // Imprint sits below the first screen, so the lists are scrolled first.
        scrollDown(session)
        session.awaitText("Imprint")
        session.click("Imprint")
        assertTrue(LaunchedApp.settleUntil { navController.currentDestination?.id == R.id.html })
        // The collector runs on a background scope and starts before the reselect, with a settle
        // after launch, so the refresh signal is not missed.
        val refreshed = CopyOnWriteArrayList<Unit>()
        val watcher = CoroutineScope(Dispatchers.Default)
        watcher.launch { GlobalContext.get().get<RefreshScreenPublisher>().observe(BottomNavigationTab.PROFILE).collect { refreshed += it } }
        LaunchedApp.settle(300)
        // PROFILE is already selected, so this is a reselect: it leaves the html page for
        // nav_profile and emits a refresh for PROFILE.
        tabs.selectedItemId = R.id.nav_profile
        assertTrue(LaunchedApp.settleUntil { navController.currentDestination?.id == R.id.nav_profile })
        assertTrue(LaunchedApp.settleUntil { refreshed.isNotEmpty() })
        // Cancelled so the collector does not outlive the test.
        watcher.cancel()

        // a deep link to the CHANNELS tab, delivered to the running session
        val link = NavDeepLinkBuilder(session).setComponentName(UserSessionActivity::class.java)
            .setGraph(R.xml.user_session_nav_graph).setDestination(R.id.nav_channels)
            .createTaskStackBuilder().intents.last()
        // newIntent delivers the link to the running activity, and the selected tab must follow
        // the new destination.
        controller.newIntent(link)
        assertTrue(LaunchedApp.settleUntil { navController.currentDestination?.id == R.id.nav_channels })
        assertEquals(R.id.nav_channels, tabs.selectedItemId)
    }

    /** Scrolls the screen's lists down to their ends, as a swipe would. */
    private fun scrollDown(session: UserSessionActivity) {
        // Flattens the semantics tree depth first, each node before its descendants.
        fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }
        // Collects every Compose root under the view, of which there may be several, by recursing
        // through view groups.
        fun roots(view: View): List<ViewRootForTest> = when (view) {
            is ViewRootForTest -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
            else -> emptyList()
        }
        // Calls every node's ScrollBy action with a 10,000-pixel downward offset, then settles so
        // the layout catches up.
        roots(session.window.decorView).flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }
            .mapNotNull { it.config.getOrNull(SemanticsActions.ScrollBy)?.action }
            .forEach { scrollBy -> scrollBy(0f, 10_000f) }
        LaunchedApp.settle(500)
    }

    @Test
    fun theConsentDialogOfTheFirstStartTakesTheChoiceToTracking() {
        val session = openSession().get()
        // A var, because the polling lambda assigns it.
        var dialog: CMPDialogFragment? = null
        assertTrue(LaunchedApp.settleUntil {
            // Only a dialog with a created view counts, since its WebView is needed next.
            dialog = session.supportFragmentManager.fragments.filterIsInstance<CMPDialogFragment>().firstOrNull { it.view != null }
            dialog != null
        })
        // The WebView's interface registered as "NativeWebView" is reached by reflection because
        // its type is not visible here.
        val page = shadowOf(dialog!!.requireView().findViewById<WebView>(R.id.webView)).getJavascriptInterface("NativeWebView")
        // the page's messages, as its script posts them
        val post = { msg: String -> page.javaClass.getMethod("postMessage", String::class.java).invoke(page, msg); LaunchedApp.settle(200) }
        // Consents and vendors arrive as not consented, matching the CDN catalogue, before the
        // page reports itself initialized.
        post("""{"topic":"cmp:consents","data":{"data":[{"id":"c1","name":"Analytics","categorySlug":"marketing","consent":{"status":false}}]}}""")
        post("""{"topic":"cmp:vendors","data":{"data":[{"id":"ga1","name":"Google Analytics","type":"custom","consent":{"status":false}}]}}""")
        post("""{"topic":"cmp:initialized","data":{"view":"splash"}}""")
        post("""{"topic":"cmp:userActionRequired","data":{}}""")
        // Once user action is required, the dialog's parent view must be visible.
        assertEquals(View.VISIBLE, dialog!!.requireView().findViewById<View>(R.id.parent).visibility)
        // Even though the page sent the vendor with status false, after "cmp:confirmed" the dialog
        // must close and the vendor must be reported as consented.
        post("""{"topic":"cmp:confirmed","data":{}}""")

        assertTrue(LaunchedApp.settleUntil { session.supportFragmentManager.fragments.none { it is CMPDialogFragment } })
        assertTrue(LaunchedApp.settleUntil { vendorUpdates.isNotEmpty() })
        // single() also fails unless the last update holds exactly one vendor.
        assertEquals(true, vendorUpdates.last().single().cmpVendor.consent?.status)
        // The stored state is read through the consent module's query, taking its first value
        // within five seconds.
        val state = runBlocking { withTimeout(5_000) { GlobalContext.get().get<QueryConsentState>()().first() } }
        assertEquals(ConsentState.AcceptedConsents, state)
    }

    companion object {
        private lateinit var geoCheck: GeoCheckStandInServer

        @BeforeClass
        @JvmStatic
        fun startGeoCheck() {
            // One country check serves the whole class and is closed after all its tests.
            geoCheck = SignedInHome.pointTheCountryCheckHere()
        }

        @AfterClass
        @JvmStatic
        fun stopGeoCheck() = geoCheck.close()
    }
}
