/*
 * Starts the whole app against local servers, then checks each offer surface. MiraSsoStandInServer
 * handles sign-in. SnsLiveStandInServer holds one user with 500 credits and one product whose
 * offer JSON configures a modal, an in-stream icon, a single-item recharge menu and a stream
 * tooltip. A GeoCheckStandInServer is set to country "de" for the whole class, and
 * PlayStoreStandIn lists the product's sku. Koin supplies a VPaasProfileManager with zero
 * balances. Each test launches the app to UserSessionActivity and polls LaunchedApp.settleUntil
 * for asynchronous UI. Purchase tests tap buy and expect the order to stay only authorized, with
 * the balance unchanged.
 */
package sns.payments.offers

import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.android.billingclient.api.PlayStoreStandIn
import com.google.gson.JsonParser
import com.google.firebase.messaging.RemoteMessage
import de.calrivex.application.CalriVexFirebaseMessagingService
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
import com.meetme.util.android.os.withDataArg
import io.wondrous.sns.broadcast.misc.BroadcastActiveHeadlessFragment
import io.wondrous.sns.economy.RechargeMenuSource
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.runStartupInitializers
import kotlinx.coroutines.flow.flowOf
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertFalse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sns.live.LiveViewerButtonsExtension
import sns.live.chat.ChatInputTooltipExtension
import sns.live.ext.tooltip.CompositeTooltipExtension
import sns.live.ext.tooltip.TooltipRequest
import sns.payments.offers.icon.InStreamIconFragment
import sns.payments.offers.icon.InStreamIconViewModel
import sns.payments.offers.push.PaymentOfferPushActivity
import sns.payments.recharge.RechargeFlowFragment
import sns.plugins.getSnsPluginRegistry

/**
 * The payment offers in the stream of a signed-in user, against the live gateway stand-in (a
 * product whose offer has a modal, an in-stream icon, a single-item recharge menu and a stream
 * tooltip) and the store stand-in (which takes no payment), and the offer push through the app.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PaymentOfferModalTest {

    /**
     * Both servers are created in signedIn before each test and closed in stopStandIns after it.
     */
    private lateinit var mira: MiraSsoStandInServer
    private lateinit var live: SnsLiveStandInServer

    @Before
    fun signedIn() {
        PlayStoreStandIn.reset()
        // The sku matches the store sku given to product p-500, so tapping buy can open a store
        // flow.
        PlayStoreStandIn.publish("credits_500", "500 Credits", 4_990_000, "EUR")
        // pointTheAppHere returns the server itself, so it can be assigned and closed later.
        mira = MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere()
        // The live server looks up the user of a session through the sign-in server.
        live = SnsLiveStandInServer(mira::userOfSession).start().apply {
            // User u-7 starts with 500 credits, the balance buyIsUnpaid expects to find unchanged.
            addUser("u-7", "none", "Kim", credits = 500)
            addPaymentProduct("p-500", "500 Credits", 4.99f, "EUR", 500, "credits_500", JsonParser.parseString(
                """{"streamViewingWarmUpMs": 0, "placements": {"modal": {"titleText": "Double credits", "buttonText": "Claim",
                    "inStreamIconImage": "offer-icon.png"},
                    "singleItemRechargeMenu": {"titleText": "Double credits", "buttonText": "Claim"}, "inStreamTooltip": {"message": "Double credits today"}}}""").asJsonObject)
            // Inside apply, $apiUrl is the live server's own apiUrl, so offer assets are requested
            // from that same server.
            setConfig(JsonParser.parseString(
                """{"economy": {"purchase": {"offers": {"enabled": true}}, "payments": {"assetsBaseUrl": "$apiUrl"}}}""").asJsonObject)
        }
        // Read by the app to reach the live server; cleared again after each test.
        System.setProperty("calrivex.live.url", live.apiUrl)
        // Replaces VPaasProfileManager with an object whose balances are always zero and whose
        // logout and profile update do nothing.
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
        TestDevice.online()
        // The order matters: the device is marked online, then the startup initializers run, then
        // the user is signed in.
        LaunchedApp.application.runStartupInitializers()
        signedInBefore(mira)
    }

    @After
    fun stopStandIns() {
        live.close()
        mira.close()
        System.clearProperty("calrivex.live.url")
    }

    /**
     * Launches the app, waits for its first start request and returns the UserSessionActivity
     * started for it.
     */
    private fun session(): UserSessionActivity {
        LaunchedApp.launch()
        LaunchedApp.awaitStartRequest()
        return LaunchedApp.startRequested(UserSessionActivity::class.java).get()
    }

    /** The offer content of the dialog [tag] shown by [host], once it shows the offer's title. */
    private fun modalContent(host: Fragment, tag: String = "payment-offer-modal-dialog"): View {
        var content: View? = null
        assertTrue(LaunchedApp.settleUntil {
            val dialog = host.childFragmentManager.findFragmentByTag(tag)
            // The offer view is the first child fragment of the dialog found under tag in the
            // host's child fragment manager.
            content = dialog?.childFragmentManager?.fragments?.firstOrNull()?.view
            content?.findViewById<TextView>(R.id.sns_title)?.text?.toString() == "Double credits"
        })
        return content!!
    }

    private fun buyIsUnpaid(content: View) {
        // Taps buy in the offer content.
        content.findViewById<View>(R.id.sns_purchase).performClick()
        // Waits until exactly one purchase flow has reached the store.
        assertTrue(LaunchedApp.settleUntil { PlayStoreStandIn.flowsLaunched.get() == 1 })
        // Lets pending work finish before the server state is read.
        LaunchedApp.settle()
        // The user has exactly one order, for p-500, and it is only authorized; the store took no
        // payment.
        assertEquals(listOf("p-500:authorized"), live.paymentOrders("u-7").values.toList())
        // The balance is still 500, so nothing was credited.
        assertEquals(500L, live.balance("u-7"))
    }

    @Test
    fun theOfferModalComesOverAWatchedStreamAndItsBuyStaysUnpaid() {
        val session = session()
        // as the stream page marks a watched broadcast
        session.supportFragmentManager.beginTransaction().add(BroadcastActiveHeadlessFragment(), "broadcast-active").commit()
        var trigger: Fragment? = null
        assertTrue(LaunchedApp.settleUntil {
            // The offer trigger fragment is looked up by its tag on each poll.
            trigger = session.supportFragmentManager.findFragmentByTag("payment-offer-modal-trigger-fragment")
            trigger != null
        })
        buyIsUnpaid(modalContent(trigger!!))
    }

    @Test
    fun theInStreamOfferIconOpensTheOfferModal() {
        val session = session()
        // as the live viewer shows the buttons that the plugins hand it
        val button = session.getSnsPluginRegistry().collectExtensions(LiveViewerButtonsExtension.Descriptor)
            .flatMap { it.getButtons() }.single { it.name == "offer-icon" }
        // The offer-icon button carries an InStreamIconFragment, which is added under the button's
        // name.
        val icon = button.fragment as InStreamIconFragment
        session.supportFragmentManager.beginTransaction().add(android.R.id.content, icon, button.name).commit()
        assertTrue(LaunchedApp.settleUntil {
            // Each poll subscribes to the state anew and looks at its last value, waiting for Show
            // once the view exists.
            icon.view != null && icon.viewModel.state.test().values().lastOrNull() is InStreamIconViewModel.State.Show
        })
        // Clicking the icon opens the modal inside the icon fragment's child fragments, which is
        // why the icon is the host below.
        icon.requireView().performClick()
        buyIsUnpaid(modalContent(icon))
    }

    @Test
    fun theRechargeMenuGetsTheSingleItemOfferSheet() {
        val session = session()
        // as a host shows the live library's recharge menu
        RechargeFlowFragment().apply { arguments = RechargeMenuSource.UNKNOWN.withDataArg() }
            .show(session.supportFragmentManager, "recharge")
        var trigger: Fragment? = null
        assertTrue(LaunchedApp.settleUntil {
            // The single-item recharge menu has its own trigger tag.
            trigger = session.supportFragmentManager.findFragmentByTag("payment-offer-sirm-trigger-fragment")
            trigger != null
        })
        // The sheet's dialog is found under a different tag from the modal's.
        buyIsUnpaid(modalContent(trigger!!, "fragment:payment-offer-sirm"))
    }

    @Test
    fun theOfferPushReachesTheAppAndOpeningItLetsTheModalShowAgain() {
        val session = session()
        val settings = session.getSharedPreferences("sns_live_settings", Context.MODE_PRIVATE)
        // A last-seen time is stored first, so its removal can be checked at the end.
        settings.edit().putLong("payment-offer-modal-last-seen-time", 1_000L).commit()
        // Delivers a data message with the offers name and destination to the app's messaging
        // service.
        Robolectric.buildService(CalriVexFirebaseMessagingService::class.java).create().get().onMessageReceived(
            RemoteMessage.Builder("sender@fcm").setData(mapOf("tmg:name" to "tmg_new_offer",
                "tmg:destination" to "tmg:offers", "alert" to "Double credits for two hours")).build())
        val notifications = shadowOf(session.getSystemService(NotificationManager::class.java))
        // Waits until the message has posted a notification.
        assertTrue(LaunchedApp.settleUntil { notifications.allNotifications.isNotEmpty() })
        // Sending the notification's content intent opens the push activity.
        notifications.allNotifications.single().contentIntent.send()
        val opened = LaunchedApp.startRequested(PaymentOfferPushActivity::class.java)
        // PaymentOfferPushActivity finishes by itself once it has handled the push.
        assertTrue(LaunchedApp.settleUntil { opened.get().isFinishing })
        // Opening the push has removed the last-seen time, so the modal may be shown again.
        assertFalse(settings.contains("payment-offer-modal-last-seen-time"))
    }

    @Test
    fun theChatInputGetsTheStreamOffersTooltip() {
        val session = session()
        // as the chat input asks the plugins for its tooltips
        val requests = CompositeTooltipExtension(session, ChatInputTooltipExtension.Descriptor).observeRequests().test()
        // Waits until any tooltip request has arrived from the plugins.
        assertTrue(LaunchedApp.settleUntil { requests.values().isNotEmpty() })
        // The first request must be a show request carrying the offer's tooltip message.
        assertEquals("Double credits today", (requests.values().first() as TooltipRequest.TooltipShowRequest).message)
    }

    companion object {
        /**
         * One geo check server serves all tests in the class; it is started before the first and
         * closed after the last.
         */
        private lateinit var geoCheck: GeoCheckStandInServer

        @BeforeClass
        @JvmStatic
        fun startGeoCheck() {
            // The server reports country "de" to the app.
            geoCheck = GeoCheckStandInServer().apply { country = "de" }.pointTheAppHere()
        }

        @AfterClass
        @JvmStatic
        fun stopGeoCheck() = geoCheck.close()
    }
}
