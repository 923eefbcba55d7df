/*
 * Every test goes through viewModel. It loads one show into the AppApiServer, adds two live users,
 * a gift and a config, and opens the show in SignedInHome. It then builds ChatInputViewModel from
 * that session's live component with the proxy chat repository. The check runs inside both use
 * blocks, so the server and the home close only after the test's assertions. Results are read
 * through Rx TestObservers on the view model's streams, together with sentToChat.
 */
package io.wondrous.sns.chat.input

import android.content.Context
import com.google.gson.JsonParser
import de.calrivex.application.LaunchedApp
import de.calrivex.home.SignedInHome
import io.reactivex.Flowable
import io.reactivex.Single
import io.wondrous.sns.EconomyManager
import io.wondrous.sns.SnsLive
import io.wondrous.sns.chat.prefs.SnsGiftsIconAnimatePreference
import io.wondrous.sns.chat.shoutouts.ShoutoutsTooltipShownPreference
import io.wondrous.sns.data.ChatRepository
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.GiftsRepository
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.ShoutoutsRepository
import io.wondrous.sns.data.model.Broadcast
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.data.model.SnsChatMessage
import io.wondrous.sns.data.model.gifts.GiftSource
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.appapi.AppApiServer
import tracking.BroadcastTracker

/**
 * The chat input's view model on the live library of the signed-in app: gifts go to the stand-in
 * gateway's order endpoint for the streamer, and chat messages are held back after the live config's
 * number of identical ones in a row. The chat repository is handed in, recording what is sent: the
 * app's (Parse chat) goes through the live library's Parse client, which is set up once a process
 * with the first test's stand-in, so the later test of this class could not reach its own
 * (StreamChatTest sends through the app's on the stream screen).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ChatInputViewModelTest {

    /**
     * Texts accepted by the proxy, in call order; a "lost" send adds nothing.
     */
    private val sentToChat = mutableListOf<String>()

    /**
     * The second argument of sendChatMessage is the text. "lost" returns a failing Single, and any
     * other text returns a message and is recorded at call time, even before the Single is
     * subscribed. The observe and get calls return a Flowable that never emits, and every other
     * method throws, so an unexpected call shows up as an error.
     */
    private val chat = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ChatRepository::class.java)) { _, method, args ->
        when (method.name) {
            "sendChatMessage" -> if (args[1] == "lost") Single.error<SnsChatMessage>(java.io.IOException("offline"))
                else Single.just(message(args[1] as String)).also { sentToChat += args[1] as String }
            "observeChatMessages", "observeChatUpdates", "getChatMessages" -> Flowable.never<Any>()
            else -> throw UnsupportedOperationException(method.name)
        }
    } as ChatRepository

    /**
     * Only getText answers, and every other method of the message returns null.
     */
    private fun message(text: String) = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SnsChatMessage::class.java)) { _, method, _ ->
        if (method.name == "getText") text else null
    } as SnsChatMessage

    /**
     * Broadcast "b1", owned by profile "u-8", which viewModel also adds as a live user.
     */
    private val broadcast = object : Broadcast {
        override fun getObjectId() = "b1"
        override fun getBroadcastId() = "b1"
        override fun getUserDetails() = Profile("u-8", "sns", firstName = "Ada")
        override fun isActive() = true
        override fun getViewersCount() = 3
    }

    /**
     * Takes a check that receives the view model and the home, and runs it while both are open.
     */
    private fun viewModel(check: (ChatInputViewModel, SignedInHome) -> Unit) {
        AppApiServer().pointTheAppHere().use { api ->
            api.putShow("s1", "Morning Show")
            api.setComponents("live-home", "main", listOf(api.showComponent("s1", "Morning Show")))
            SignedInHome(api).use { home ->
                home.live.addUser("u-7", "none", "Kim", credits = 50)
                home.live.addUser("u-8", "none-8", "Ada")
                home.live.addGift("rose", "Rose", 10)
                // With duplicateThreshold 2, two identical messages pass and the third in a row is
                // held back.
                home.live.setConfig(JsonParser.parseString("""{"live": {"publicChat": {"duplicateThreshold": 2}}}""").asJsonObject)
                val session = home.open("Morning Show")
                val component = SnsLive.from(session).component
                val prefs = session.getSharedPreferences("chat", Context.MODE_PRIVATE)
                // The same BroadcastTracker instance fills both tracker parameters.
                val tracker = component.get(BroadcastTracker::class.java)
                check(ChatInputViewModel(
                    component.get(GiftsRepository::class.java), component.get(ShoutoutsRepository::class.java), chat,
                    component.get(EconomyManager::class.java), component.get(ConfigRepository::class.java),
                    SnsGiftsIconAnimatePreference(prefs), ShoutoutsTooltipShownPreference(prefs),
                    component.get(ProfileRepository::class.java), tracker, tracker
                ), home)
            }
        }
    }

    @Test
    fun aGiftIsSentToTheStreamerAndPaidFromTheBalance() = viewModel { vm, home ->
        val gifts = vm.sentGiftProducts.map { it.content.id }.replay().autoConnect()
        // The product is read from the catalog that addGift put on the server, so it carries the
        // price of 10.
        val rose = SnsLive.from(LaunchedApp.application).component.get(GiftsRepository::class.java)
            .getGift(GiftSource.VIDEO, "rose").blockingGet()
        gifts.test()
        vm.sendGift(broadcast, rose, null)
        // The order completes asynchronously, so the test waits for the balance to reach 50 − 10 =
        // 40.
        LaunchedApp.settleUntil { home.live.balance("u-7") == 40L }
        assertEquals(40L, home.live.balance("u-7"))
        assertEquals(listOf("rose"), gifts.take(1).toList().blockingGet())
    }

    @Test
    fun identicalMessagesBeyondTheThresholdAreHeldBack() = viewModel { vm, _ ->
        val suppressed = vm.messageSuppressionEvents.map { it.content }.test()
        val sent = vm.sentMessage.test()
        repeat(3) { vm.outgoingMessages.onNext(ChatInputViewModel.OutgoingMessage(broadcast, "hi")) }
        vm.outgoingMessages.onNext(ChatInputViewModel.OutgoingMessage(broadcast, "hello"))
        // Two "hi" messages and "hello" are expected through sentMessage, three values in all.
        LaunchedApp.settleUntil { sent.values().size == 3 }
        assertEquals(listOf(false, false, true, false), suppressed.values())
        // The held-back third "hi" never reaches the repository proxy.
        assertEquals(listOf("hi", "hi", "hello"), sentToChat)
    }

    @Test
    fun aFailedSendDoesNotStopTheNextMessages() = viewModel { vm, _ ->
        val sent = vm.sentMessage.map { it.message }.test()
        // This send fails inside the proxy with an IOException, and the next line checks that
        // "hello" still goes through.
        vm.outgoingMessages.onNext(ChatInputViewModel.OutgoingMessage(broadcast, "lost"))
        vm.outgoingMessages.onNext(ChatInputViewModel.OutgoingMessage(broadcast, "hello"))
        // The wait ends on a value or on an error, so a stream ended by the failure stops the wait
        // and then fails assertNoErrors.
        LaunchedApp.settleUntil { sent.values().isNotEmpty() || sent.errorCount() > 0 }
        sent.assertNoErrors()
        assertEquals(listOf("hello"), sent.values())
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun countryCheck() {
            // Runs once for the class, before any test.
            SignedInHome.pointTheCountryCheckHere()
        }
    }
}
