package de.calrivex.profile

import de.calrivex.home.SignedInHome.Companion.signedInBefore
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.google.gson.JsonParser
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.PlayStoreStandIn
import com.google.android.material.bottomnavigation.BottomNavigationView
import de.calrivex.application.LaunchedApp
import de.calrivex.application.LaunchedApp.awaitText
import de.calrivex.application.LaunchedApp.click
import de.calrivex.application.LaunchedApp.visibleTexts
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.countrydetection.standin.GeoCheckStandInServer
import de.calrivex.home.PartsNotYetIn
import de.calrivex.onboarding.ui.OnboardingActivity
import de.calrivex.profile.ui.ProfileFragment
import de.calrivex.usersession.ui.UserSessionActivity
import de.calrivex.vpaas.data.VPaasProfileManager
import de.calrivex.vpaas.model.VPaasUserUpdate
import de.renmezo.calrivex.R
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.economy.RechargeBaseFragment
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.runStartupInitializers
import kotlinx.coroutines.flow.flowOf
import org.json.JSONObject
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The PROFILE tab of a signed-in user: the profile with the user, the recharge menu (its products,
 * a purchase that the store leaves unpaid) and logging out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ProfileTabTest {

    private lateinit var mira: MiraSsoStandInServer
    private lateinit var live: SnsLiveStandInServer

    @Before
    fun signedInBefore() {
        // The file provider keeps its roots per process; each test has another data folder.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        PlayStoreStandIn.reset()
        mira = MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere()
        live = SnsLiveStandInServer(mira::userOfSession).start().apply {
            addUser("u-7", "none", "Kim", credits = 500)
            addPaymentProduct("p-100", "100 Credits", 9.9f, "EUR", 100, "credits_100")
        }
        System.setProperty("calrivex.live.url", live.apiUrl)
        // Part not in the build yet: the live profile manager as the other session tests bind it.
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
        PartsNotYetIn.online()
        // androidx.startup's provider runs the manifest's initializers when the app starts
        // (Robolectric creates no providers).
        LaunchedApp.application.runStartupInitializers()

        signedInBefore(mira)
    }

    @After
    fun stopStandIns() {
        live.close()
        mira.close()
        System.clearProperty("calrivex.live.url")
    }

    /** From the launcher to the session, then the PROFILE tab. */
    private fun openProfileTab(): UserSessionActivity {
        LaunchedApp.launch()
        LaunchedApp.awaitStartRequest()
        val session = LaunchedApp.startRequested(UserSessionActivity::class.java).get()
        session.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.nav_profile
        LaunchedApp.settle()
        return session
    }

    @Test
    fun theProfileTabShowsTheSignedInUser() {
        val session = openProfileTab()
        session.awaitText("Kim")
        session.awaitText("kim@example.org")
    }

    @Test
    fun theRechargeMenuListsTheProductsAndABuyStaysUnpaid() {
        PlayStoreStandIn.publish("credits_100", "100 Credits", 990_000, "EUR")
        val session = openProfileTab()
        session.awaitText("Get credits")
        session.click("Get credits")
        val menu = rechargeMenu(session)
        val products = productViews(menu)
        assertEquals(1, products.size)

        products.single().performClick()
        assertTrue(LaunchedApp.settleUntil { PlayStoreStandIn.flowsLaunched.get() == 1 })
        LaunchedApp.settle()
        // The order was opened at the payments API, the store took no payment: nothing is owned,
        // nothing confirmed, the balance stays.
        assertEquals(listOf("p-100:authorized"), live.paymentOrders("u-7").values.toList())
        assertTrue(menu.isAdded)
        assertEquals(500L, live.balance("u-7"))
    }

    @Test
    fun aSingleItemOfferOverTheRechargeMenuStartsItsPurchaseUnpaid() {
        PlayStoreStandIn.publish("credits_100", "100 Credits", 990_000, "EUR")
        PlayStoreStandIn.publish("credits_500", "500 Credits", 4_990_000, "EUR")
        live.addPaymentProduct("p-500", "500 Credits", 4.99f, "EUR", 500, "credits_500", JsonParser.parseString(
            """{"placements": {"singleItemRechargeMenu": {"titleText": "Double credits", "buttonText": "Claim"}}}""").asJsonObject)
        live.setConfig(JsonParser.parseString(
            """{"economy": {"purchase": {"offers": {"enabled": true}}, "payments": {"assetsBaseUrl": "${live.apiUrl}"}}}""").asJsonObject)
        val session = openProfileTab()
        session.awaitText("Get credits")
        session.click("Get credits")
        // the offer's dialog comes over the recharge menu
        var offer: View? = null
        assertTrue(LaunchedApp.settleUntil {
            val trigger = session.supportFragmentManager.findFragmentByTag("payment-offer-sirm-trigger-fragment")
            offer = trigger?.childFragmentManager?.findFragmentByTag("fragment:payment-offer-sirm")?.view
            offer?.findViewById<TextView>(R.id.sns_title)?.text?.toString() == "Double credits"
        })
        offer!!.findViewById<View>(R.id.sns_purchase).performClick()
        assertTrue(LaunchedApp.settleUntil { PlayStoreStandIn.flowsLaunched.get() == 1 })
        LaunchedApp.settle()
        assertEquals(listOf("p-500:authorized"), live.paymentOrders("u-7").values.toList())
        assertEquals(500L, live.balance("u-7"))
    }

    @Test
    fun aPurchaseOwnedInTheStoreIsConfirmedToThePaymentsApi() {
        PlayStoreStandIn.publish("credits_100", "100 Credits", 990_000, "EUR")
        // a purchase that the store holds for the user (set by this test; the store makes none)
        PlayStoreStandIn.owned("credits_100", "token-1", JSONObject().put("tmgOrderId", "order-1").toString())
        val session = openProfileTab()
        session.awaitText("Get credits")
        session.click("Get credits")
        // the payments API never opened order-1: it is recovered from the store's SKU and receipt, and credited
        assertTrue(LaunchedApp.settleUntil { live.paymentOrders("u-7").isNotEmpty() })
        assertEquals(mapOf("order-1" to "p-100:completed"), live.paymentOrders("u-7"))
        assertEquals(600L, live.balance("u-7"))
    }

    @Test
    fun loggingOutReturnsToTheWelcomeScreen() {
        val session = openProfileTab()
        session.awaitText("Kim")
        scrollToTheEnd(session)
        session.awaitText("Log out")
        session.click("Log out")
        LaunchedApp.awaitStartRequest()
        val welcome = LaunchedApp.startRequested(OnboardingActivity::class.java).get()
        welcome.awaitText("Get started")
        assertTrue(session.isFinishing)
    }

    @Test
    fun theHiddenConfigurationMenuStaysLockedBehindItsPassword() {
        val session = openProfileTab()
        session.awaitText("Kim")
        scrollToTheEnd(session)
        session.awaitText("Log out")
        val version = session.visibleTexts().first { it.startsWith("App version") }
        repeat(9) { session.click(version) }
        assertTrue(dialogButtons().isEmpty())
        session.click(version)
        // the tenth tap asks for the password; a wrong one leaves the menu locked
        val save = dialogButtons()["Save"] ?: error("no password dialog")
        save()
        LaunchedApp.settle()
        assertTrue(dialogButtons().isEmpty())
        assertFalse("Configuration menu" in session.visibleTexts())
    }

    /** The recharge menu that the profile placed into its purchase sheet, once it shows its products. */
    private fun rechargeMenu(session: FragmentActivity): RechargeBaseFragment {
        var menu: RechargeBaseFragment? = null
        LaunchedApp.settleUntil {
            val profile = session.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<ProfileFragment>().firstOrNull()
            menu = profile?.childFragmentManager?.fragments?.filterIsInstance<RechargeBaseFragment>()?.firstOrNull()
            menu?.view != null && productViews(menu!!).isNotEmpty()
        }
        return menu ?: error("the profile shows no recharge menu")
    }

    /** Scrolls the profile down to its end, as a swipe would. */
    private fun scrollToTheEnd(session: Activity) {
        composeRoots(session.window.decorView).flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }
            .mapNotNull { it.config.getOrNull(SemanticsActions.ScrollBy)?.action }
            .forEach { scrollBy -> scrollBy(0f, 10_000f) }
        LaunchedApp.settle(500)
    }

    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /** The buttons of the app's dialog windows (compose dialogs have windows of their own), by their text. */
    private fun dialogButtons(): Map<String, () -> Unit> {
        LaunchedApp.settle(300)
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val windows = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
        return windows.filter { (it.layoutParams as? WindowManager.LayoutParams)?.type == WindowManager.LayoutParams.TYPE_APPLICATION }
            .flatMap(::composeRoots)
            .flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }
            .mapNotNull { node ->
                val action = node.config.getOrNull(SemanticsActions.OnClick)?.action ?: return@mapNotNull null
                val text = node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text } ?: return@mapNotNull null
                text to { action(); Unit }
            }.toMap()
    }

    private fun productViews(menu: RechargeBaseFragment): List<View> =
        descendants(menu.requireView()).filterIsInstance<RecyclerView>().flatMap { list ->
            (0 until list.childCount).map { list.getChildAt(it) }
        }

    private fun descendants(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { descendants(view.getChildAt(it)) } else emptyList()

    companion object {
        private lateinit var geoCheck: GeoCheckStandInServer

        @BeforeClass
        @JvmStatic
        fun startGeoCheck() {
            geoCheck = GeoCheckStandInServer().apply { country = "de" }.pointTheAppHere()
        }

        @AfterClass
        @JvmStatic
        fun stopGeoCheck() = geoCheck.close()
    }
}
