package sns.payments.offers

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.android.billingclient.api.PlayStoreStandIn
import com.google.gson.JsonParser
import de.calrivex.application.LaunchedApp
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.countrydetection.standin.GeoCheckStandInServer
import de.calrivex.home.PartsNotYetIn
import de.calrivex.home.SignedInHome.Companion.signedInBefore
import de.calrivex.usersession.ui.UserSessionActivity
import de.calrivex.vpaas.data.VPaasProfileManager
import de.calrivex.vpaas.model.VPaasUserUpdate
import de.renmezo.calrivex.R
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.broadcast.misc.BroadcastActiveHeadlessFragment
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.runStartupInitializers
import kotlinx.coroutines.flow.flowOf
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sns.live.LiveViewerButtonsExtension
import sns.live.chat.ChatInputTooltipExtension
import sns.live.ext.tooltip.CompositeTooltipExtension
import sns.live.ext.tooltip.TooltipRequest
import sns.payments.offers.icon.InStreamIconFragment
import sns.payments.offers.icon.InStreamIconViewModel
import sns.plugins.getSnsPluginRegistry

/**
 * The payment offers in the stream of a signed-in user, against the live gateway stand-in (a
 * product whose offer has a modal, an in-stream icon and a stream tooltip) and the store stand-in
 * (which takes no payment).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PaymentOfferModalTest {

    private lateinit var mira: MiraSsoStandInServer
    private lateinit var live: SnsLiveStandInServer

    @Before
    fun signedIn() {
        PlayStoreStandIn.reset()
        PlayStoreStandIn.publish("credits_500", "500 Credits", 4_990_000, "EUR")
        mira = MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere()
        live = SnsLiveStandInServer(mira::userOfSession).start().apply {
            addUser("u-7", "none", "Kim", credits = 500)
            addPaymentProduct("p-500", "500 Credits", 4.99f, "EUR", 500, "credits_500", JsonParser.parseString(
                """{"streamViewingWarmUpMs": 0, "placements": {"modal": {"titleText": "Double credits", "buttonText": "Claim",
                    "inStreamIconImage": "offer-icon.png"}, "inStreamTooltip": {"message": "Double credits today"}}}""").asJsonObject)
            setConfig(JsonParser.parseString(
                """{"economy": {"purchase": {"offers": {"enabled": true}}, "payments": {"assetsBaseUrl": "$apiUrl"}}}""").asJsonObject)
        }
        System.setProperty("calrivex.live.url", live.apiUrl)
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
        LaunchedApp.application.runStartupInitializers()
        signedInBefore(mira)
    }

    @After
    fun stopStandIns() {
        live.close()
        mira.close()
        System.clearProperty("calrivex.live.url")
    }

    private fun session(): UserSessionActivity {
        LaunchedApp.launch()
        LaunchedApp.awaitStartRequest()
        return LaunchedApp.startRequested(UserSessionActivity::class.java).get()
    }

    /** The offer modal's content shown by [host], once it shows the offer's title. */
    private fun modalContent(host: Fragment): View {
        var content: View? = null
        assertTrue(LaunchedApp.settleUntil {
            val dialog = host.childFragmentManager.findFragmentByTag("payment-offer-modal-dialog")
            content = dialog?.childFragmentManager?.fragments?.firstOrNull()?.view
            content?.findViewById<TextView>(R.id.sns_title)?.text?.toString() == "Double credits"
        })
        return content!!
    }

    private fun buyIsUnpaid(content: View) {
        content.findViewById<View>(R.id.sns_purchase).performClick()
        assertTrue(LaunchedApp.settleUntil { PlayStoreStandIn.flowsLaunched.get() == 1 })
        LaunchedApp.settle()
        assertEquals(listOf("p-500:authorized"), live.paymentOrders("u-7").values.toList())
        assertEquals(500L, live.balance("u-7"))
    }

    @Test
    fun theOfferModalComesOverAWatchedStreamAndItsBuyStaysUnpaid() {
        val session = session()
        // as the stream page marks a watched broadcast
        session.supportFragmentManager.beginTransaction().add(BroadcastActiveHeadlessFragment(), "broadcast-active").commit()
        var trigger: Fragment? = null
        assertTrue(LaunchedApp.settleUntil {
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
        val icon = button.fragment as InStreamIconFragment
        session.supportFragmentManager.beginTransaction().add(android.R.id.content, icon, button.name).commit()
        assertTrue(LaunchedApp.settleUntil {
            icon.view != null && icon.viewModel.state.test().values().lastOrNull() is InStreamIconViewModel.State.Show
        })
        icon.requireView().performClick()
        buyIsUnpaid(modalContent(icon))
    }

    @Test
    fun theChatInputGetsTheStreamOffersTooltip() {
        val session = session()
        // as the chat input asks the plugins for its tooltips
        val requests = CompositeTooltipExtension(session, ChatInputTooltipExtension.Descriptor).observeRequests().test()
        assertTrue(LaunchedApp.settleUntil { requests.values().isNotEmpty() })
        assertEquals("Double credits today", (requests.values().first() as TooltipRequest.TooltipShowRequest).message)
    }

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
