/*
 * Drives a signed-in user's recharge screens through Robolectric against a local live gateway
 * server and a store that takes no payment. Before each test, signedIn resets the store and
 * publishes one product, then starts the sign-in server and the live server with user u-7, a
 * matching payment product and a payments config. It points the app at the live server through a
 * system property, swaps in a zero-balance profile manager and signs in; after each test both
 * servers close and the property is cleared. Each test opens the user session, then a recharge
 * screen, menu or worker, taps a product row found by walking the view tree, and compares the live
 * server's orders and balance.
 */
package io.wondrous.sns.payments

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.Configuration
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.google.common.util.concurrent.Futures
import java.util.UUID
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.PlayStoreStandIn
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import com.meetme.broadcast.data.tokens.AsyncChannelTokenManager
import com.meetme.broadcast.data.tokens.ChannelTokenManager
import com.meetme.util.android.os.withDataArg
import de.calrivex.application.LaunchedApp
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.countrydetection.standin.GeoCheckStandInServer
import de.calrivex.home.TestDevice
import de.calrivex.home.SignedInHome.Companion.signedInBefore
import de.calrivex.usersession.ui.UserSessionActivity
import de.calrivex.vpaas.data.VPaasProfileManager
import de.calrivex.vpaas.model.VPaasUserUpdate
import de.renmezo.calrivex.R
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.economy.RechargeMenuSource
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.runStartupInitializers
import kotlinx.coroutines.flow.flowOf
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sns.payments.google.recharge.GooglePurchaseCurrencyActivity
import sns.payments.google.recharge.work.RecoverPurchasesWorker
import sns.payments.recharge.RechargeFlowFragment

/**
 * The recharge screens of a signed-in user against the live gateway stand-in and the store
 * stand-in (which takes no payment): the recharge account screen with its payment tabs, and the
 * recharge flow menu that the live library's locator registrations build.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class RechargeAccountTest {

    /**
     * The sign-in server; its userOfSession is handed to the live server, which resolves sessions
     * through it.
     */
    private lateinit var mira: MiraSsoStandInServer
    /**
     * Holds the users, products, config, payment orders and balances that the assertions read back
     * through paymentOrders and balance.
     */
    private lateinit var live: SnsLiveStandInServer

    @Before
    fun signedIn() {
        // Each buy test asserts flowsLaunched reaches exactly 1 after one tap, which relies on
        // this reset before every test.
        PlayStoreStandIn.reset()
        // The store id credits_100 is the same id passed last to addPaymentProduct for p-100
        // below, tying the gateway product to this store entry.
        PlayStoreStandIn.publish("credits_100", "100 Credits", 990_000, "EUR")
        // pointTheAppHere returns the server itself, so the app and the test share this one
        // instance.
        mira = MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere()
        live = SnsLiveStandInServer(mira::userOfSession).start().apply {
            // u-7 starts with 500 credits: an unpaid buy must leave 500, and a confirmed purchase
            // of the 100-credit product must give 500 + 100 = 600.
            addUser("u-7", "none", "Kim", credits = 500)
            addPaymentProduct("p-100", "100 Credits", 9.9f, "EUR", 100, "credits_100")
            // Three tabs with type GOOGLE; GOOGLE is third in this list, yet the first test
            // expects it at tab 0, with IAP at 1 and PAYPAL_WEB at 2. The PayPal page URL comes
            // from the live server, so the web tab loads a page that server serves.
            setConfig(JsonParser.parseString("""{"live": {"payments": {"tabs": ["IAP", "PAYPAL_WEB", "GOOGLE"], "type": "GOOGLE",
                "paypalUrl": "${webPaymentPageUrl("paypal")}"}}}""").asJsonObject)
        }
        // Set before runStartupInitializers below, so start-up code sees the live server's URL.
        System.setProperty("calrivex.live.url", live.apiUrl)
        // The profile manager's balance flows emit 0 once, and logout and updateProfile do
        // nothing.
        loadKoinModules(module {
            single<VPaasProfileManager> {
                object : VPaasProfileManager {
                    override fun observeDiamondBalance() = flowOf(0L)
                    override fun observeBalance() = flowOf(0L)
                    override fun logout() = Unit
                    override fun updateProfile(user: VPaasUserUpdate) = Unit
                }
            }
        })
        // Order kept: device online, start-up initializers, then sign-in against mira.
        TestDevice.online()
        LaunchedApp.application.runStartupInitializers()
        signedInBefore(mira)
    }

    @After
    fun stopStandIns() {
        // Each test gets fresh servers from signedIn, so both are closed here along with the
        // property pointing at the old live server.
        live.close()
        mira.close()
        System.clearProperty("calrivex.live.url")
    }

    /**
     * Launches the app, waits for its first start request and returns the UserSessionActivity it
     * asked for; every test starts its recharge screen from this session.
     */
    private fun session(): UserSessionActivity {
        LaunchedApp.launch()
        LaunchedApp.awaitStartRequest()
        return LaunchedApp.startRequested(UserSessionActivity::class.java).get()
    }

    @Test
    fun theGooglePlayTabListsTheCatalogAndABuyStaysUnpaid() {
        val session = session()
        // RechargeMenuSource.UNKNOWN is passed as the menu source in every test that needs one.
        session.startActivity(RechargeAccountActivity.createIntent(session, RechargeMenuSource.UNKNOWN))
        // startRequested returns the activity that the intent above asked to start.
        val screen = LaunchedApp.startRequested(RechargeAccountActivity::class.java).get()
        val tabs = screen.findViewById<TabLayout>(R.id.sns_tabbed_recharge_tab_layout)
        // the configured tabs, the default type first and selected
        assertTrue(LaunchedApp.settleUntil { tabs.tabCount == 3 })
        // The selected tab is position 0, which the next line checks holds the GOOGLE type.
        assertEquals(0, tabs.selectedTabPosition)
        assertTrue((tabs.getTabAt(0)!!.tag as PaymentScreen).type() == io.wondrous.sns.data.model.payments.PaymentType.GOOGLE)

        // The GOOGLE tab's rows; the config has one product, p-100, so exactly one row is
        // expected.
        val products = productRows(screen)
        assertEquals(1, products.size)
        products.single().performClick()
        // Waits until the tap has launched one store flow; the store then ends it without payment.
        assertTrue(LaunchedApp.settleUntil { PlayStoreStandIn.flowsLaunched.get() == 1 })
        // Lets the app handle the store's answer before the order and balance are read.
        LaunchedApp.settle()
        // the order was opened at the payments API; the store took no payment: nothing credited
        assertEquals(listOf("p-100:authorized"), live.paymentOrders("u-7").values.toList())
        // Unchanged from the 500 set in signedIn.
        assertEquals(500L, live.balance("u-7"))
        // After an unpaid buy the screen stays open for another try.
        assertFalse(screen.isFinishing)

        // the in-app tab lists the same catalog with the continue button
        tabs.getTabAt(1)!!.select()
        // Tab 1 is IAP, the first configured tab once GOOGLE holds position 0.
        assertEquals(1, productRows(screen).size)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.sns_recharge_continue).visibility)
    }

    @Test
    fun thePayPalWebTabOpensTheStandInsPaymentPageSignedIn() {
        val session = session()
        session.startActivity(RechargeAccountActivity.createIntent(session, RechargeMenuSource.UNKNOWN))
        val screen = LaunchedApp.startRequested(RechargeAccountActivity::class.java).get()
        val tabs = screen.findViewById<TabLayout>(R.id.sns_tabbed_recharge_tab_layout)
        assertTrue(LaunchedApp.settleUntil { tabs.tabCount == 3 })
        // Tab 2 is PAYPAL_WEB, the last of the three configured tabs.
        tabs.getTabAt(2)!!.select()
        // Set inside the settle loop: null until the web view exists and has loaded a URL.
        var page: String? = null
        assertTrue(LaunchedApp.settleUntil {
            page = screen.findViewById<WebView>(R.id.sns_payment_webview_id)?.let { shadowOf(it).lastLoadedUrl }
            page != null
        })
        // the configured page with the user's access token, which the stand-in's page accepts
        assertTrue(page!!, page!!.startsWith(live.webPaymentPageUrl("paypal") + "?access_token="))
        // Fetches the loaded URL with its token and expects HTTP 200 from the live server.
        OkHttpClient().newCall(Request.Builder().url(page!!).build()).execute().use { assertEquals(200, it.code) }

        // the page reports a completed payment through its script interface: the balances are refreshed
        val web = screen.findViewById<WebView>(R.id.sns_payment_webview_id)
        // The object the screen registered with the web view under the name ExternalContainer,
        // read back through the Robolectric shadow.
        val bridge = shadowOf(web).getJavascriptInterface("ExternalContainer")
        // The bridge's class is only known at run time here, so its method is looked up by name
        // and called with "paypal", as the page's script would call it.
        bridge.javaClass.getMethod("handlePaymentProviderSuccess", String::class.java).invoke(bridge, "paypal")
        // The success path ends in a toast; only its ending is matched.
        assertTrue(LaunchedApp.settleUntil { ShadowToast.getTextOfLatestToast()?.endsWith("purchase is complete") == true })
    }

    @Test
    fun theRechargeFlowMenuOfTheLocatorListsTheCatalogAndABuyStaysUnpaid() {
        val session = session()
        // The service locator the session activity carries; the live library's registrations are
        // read from it.
        val locator = AndroidServiceLocator.requireFrom(session)
        // Checks that the locator's ChannelTokenManager is the async one before the menu is shown.
        assertTrue(locator.requireService(ChannelTokenManager::class.java) is AsyncChannelTokenManager)

        // as a host shows the live library's recharge menu
        val menu = RechargeFlowFragment().apply { arguments = RechargeMenuSource.UNKNOWN.withDataArg() }
        // Shown on the session's own fragment manager, so the menu's lifecycle follows that
        // activity.
        menu.show(session.supportFragmentManager, "recharge")
        // The view appears after show and the rows after the catalog loads, so both are waited
        // for.
        assertTrue(LaunchedApp.settleUntil { menu.view != null && rows(menu.requireView()).isNotEmpty() })
        // Taps the first shown row; the catalog holds only p-100.
        rows(menu.requireView()).first().performClick()
        assertTrue(LaunchedApp.settleUntil { PlayStoreStandIn.flowsLaunched.get() == 1 })
        LaunchedApp.settle()
        assertEquals(listOf("p-100:authorized"), live.paymentOrders("u-7").values.toList())
        assertEquals(500L, live.balance("u-7"))
        // After the unpaid buy the menu stays added.
        assertTrue(menu.isAdded)
    }

    @Test
    fun theGooglePlayRechargeScreenListsTheCatalogAndStaysAfterAnUnpaidBuy() {
        val session = session()
        // Opens the store-only recharge screen directly, without tabs.
        session.startActivity(Intent(session, GooglePurchaseCurrencyActivity::class.java))
        val screen = LaunchedApp.startRequested(GooglePurchaseCurrencyActivity::class.java).get()
        // This screen's rows live in sns_purchase_currency_fragment, not the default recharge
        // container.
        val products = productRows(screen, R.id.sns_purchase_currency_fragment)
        assertEquals(1, products.size)
        products.single().performClick()
        assertTrue(LaunchedApp.settleUntil { PlayStoreStandIn.flowsLaunched.get() == 1 })
        LaunchedApp.settle()
        // the store took no payment (the purchase is cancelled): nothing credited, the products stay
        assertEquals(listOf("p-100:authorized"), live.paymentOrders("u-7").values.toList())
        // Still the 500 from signedIn.
        assertEquals(500L, live.balance("u-7"))
        assertFalse(screen.isFinishing)
    }

    @Test
    fun theGooglePlayRechargeScreenClosesOnceAPurchaseTheStoreHoldsIsConfirmed() {
        // a purchase that the store holds for the user (set by this test; the store makes none)
        PlayStoreStandIn.owned("credits_100", "token-1", """{"tmgOrderId":"order-1"}""")
        // The owned purchase is registered before the session opens, so the screen finds it when
        // it starts.
        val session = session()
        session.startActivity(Intent(session, GooglePurchaseCurrencyActivity::class.java))
        val screen = LaunchedApp.startRequested(GooglePurchaseCurrencyActivity::class.java).get()
        // No tap is made: the screen confirms the held purchase and finishes by itself.
        assertTrue(LaunchedApp.settleUntil { screen.isFinishing })
        // The screen reports success to its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The order id order-1 comes from the tmgOrderId in the owned purchase's JSON; the gateway
        // marks p-100 completed under it.
        assertEquals(mapOf("order-1" to "p-100:completed"), live.paymentOrders("u-7"))
        // 500 + 100 credits of p-100 = 600.
        assertEquals(600L, live.balance("u-7"))
    }

    @Test
    fun theRecoveryWorkConfirmsAPurchaseTheStoreHolds() {
        // a purchase that the store holds for the user (set by this test; the store makes none)
        PlayStoreStandIn.owned("credits_100", "token-1", """{"tmgOrderId":"order-1"}""")
        val session = session()
        // run as WorkManager runs a worker, with its parameters and background executor
        val executor = Executors.newSingleThreadExecutor()
        // Parameters built by hand: empty input data, no tags and a fresh id; the two trailing
        // lambdas answer any update request with an already-completed future.
        val params = WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
            executor, Dispatchers.Default, WorkManagerTaskExecutor(executor), Configuration.Builder().build().workerFactory,
            { _, _, _ -> Futures.immediateVoidFuture() }, { _, _, _ -> Futures.immediateVoidFuture() })
        // startWork returns a future; it is run directly, not scheduled through WorkManager.
        val result = RecoverPurchasesWorker(session.applicationContext, params).startWork()
        // Waits, pumping the app's loopers, until the future completes.
        assertTrue(LaunchedApp.settleUntil { result.isDone })
        // The worker reports success once it has confirmed the purchase.
        assertEquals(ListenableWorker.Result.success(), result.get())
        assertEquals(mapOf("order-1" to "p-100:completed"), live.paymentOrders("u-7"))
        // Same 500 + 100 = 600 as when the screen confirms the purchase.
        assertEquals(600L, live.balance("u-7"))
    }

    /** The product rows of the screen's selected tab, once it shows them. */
    private fun productRows(screen: FragmentActivity, container: Int = R.id.sns_recharge_fragment_container): List<View> {
        // If settleUntil gives up, the last read is returned, possibly empty, and the callers'
        // size checks then fail.
        var rows = emptyList<View>()
        LaunchedApp.settleUntil {
            // Rereads on every retry, since the container's lists fill in asynchronously.
            rows = rows(screen.findViewById(container))
            rows.isNotEmpty()
        }
        return rows
    }

    /**
     * All children currently attached to each shown RecyclerView under root, in tree order;
     * RecyclerView only attaches laid-out items, so rows not laid out are not counted.
     */
    private fun rows(root: View): List<View> =
        descendants(root).filterIsInstance<RecyclerView>().filter { it.isShown }.flatMap { list ->
            (0 until list.childCount).map { list.getChildAt(it) }
        }

    /**
     * Depth-first pre-order list of root and all its descendants, root first.
     */
    private fun descendants(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { descendants(view.getChildAt(it)) } else emptyList()

    companion object {
        // One geo check server for the whole class, started before the first test and closed after
        // the last.
        private lateinit var geoCheck: GeoCheckStandInServer

        @BeforeClass
        @JvmStatic
        fun startGeoCheck() {
            // Country "de" is the country the app is told it runs in for all tests.
            geoCheck = GeoCheckStandInServer().apply { country = "de" }.pointTheAppHere()
        }

        @AfterClass
        @JvmStatic
        fun stopGeoCheck() = geoCheck.close()
    }
}
