/*
 * Exercises BroadcastViewModel, the state shared by the live stream screen's parts, under
 * Robolectric with a plain Application. Each test builds the view model through viewModel(), whose
 * repositories are reflective proxies that answer only the calls named in them. Its tracker and
 * gift repository record into the tracked and sentGifts lists. Events go in through public
 * subjects such as eventSubject, sendGuestGiftSubject and battleGiftMenuVisible, and come out
 * through LiveData observed forever or Rx test observers. The io scheduler is swapped for
 * trampoline before each test and the RxJava plugins are reset after.
 */
package io.wondrous.sns.broadcast

import android.os.Bundle
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import com.meetme.util.okhttp.FileLoader
import io.wondrous.sns.GiftChatMessage
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import de.calrivex.vpaas.VPaasAppSpecifics
import io.wondrous.sns.data.model.AppDefinitionData
import org.robolectric.annotation.Config
import io.wondrous.sns.util.SnsFaceUnityAIDownloadManager
import okhttp3.OkHttpClient
import java.io.File
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.GiftsRepository
import io.wondrous.sns.data.config.LiveConfig
import io.wondrous.sns.data.config.LiveOnboardingConfig
import io.wondrous.sns.data.economy.SendGiftResult
import io.wondrous.sns.data.events.model.SnsEventLiveViewBroadcast
import io.wondrous.sns.data.model.ChatMessageOptions
import io.wondrous.sns.data.model.CustomizableGift
import io.wondrous.sns.data.model.VideoGiftProduct
import io.wondrous.sns.data.model.broadcast.chat.ChatMessage
import io.wondrous.sns.gifts.SendGuestGiftParams
import io.wondrous.sns.tracking.AnalyticsEvent
import io.wondrous.sns.tracking.SnsTracker
import io.wondrous.sns.tracking.TrackingEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/** The rules of the state that the live stream screen's parts share (BroadcastViewModel). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BroadcastViewModelTest {

    /**
     * Every call, equals, hashCode and toString included, goes to answer with the method name and
     * arguments.
     */
    private inline fun <reified T> proxy(crossinline answer: (String, Array<Any?>?) -> Any?): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, args -> answer(method.name, args) } as T

    /** A value of [type] whose texts are empty and whose parts are blank too. */
    private fun blank(type: Class<*>): Any = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(type)) { _, method, _ ->
        when {
            // Each return type takes the first branch it matches. String gives empty text, and
            // interfaces recurse into another blank proxy, so nested parts are blank rather than
            // null. Boolean, Int and Long primitives give false or zero, and anything else gives
            // null.
            method.returnType == String::class.java -> ""
            method.returnType.isInterface -> blank(method.returnType)
            method.returnType == Boolean::class.javaPrimitiveType -> false
            method.returnType == Int::class.javaPrimitiveType -> 0
            method.returnType == Long::class.javaPrimitiveType -> 0L
            else -> null
        }
    }

    /**
     * Both lists are filled by the fakes built in viewModel(). JUnit creates a new instance for
     * each test, so they start empty every time.
     */
    private val tracked = mutableListOf<AnalyticsEvent>()
    private val sentGifts = mutableListOf<String>()

    /**
     * muteButton feeds LiveConfig.isMuteButtonEnabled, and battlesGiftAnimation feeds the
     * onboarding config's viewerBattlesGiftingAnimationEnabled. The onboarding config otherwise
     * turns on only the viewer gifting switches.
     */
    private fun viewModel(muteButton: Boolean = true, battlesGiftAnimation: Boolean = true): BroadcastViewModel {
        val onboarding = LiveOnboardingConfig(
            false, false, false, null, null, 0, false, 0, false, 0,
            viewerGiftingEnabled = true, viewerGiftingTriggerInterval = 0, viewerGiftingLiveDuration = 0,
            viewerBattlesGiftingEnabled = true, viewerBattlesGiftingTooltipDelayInSeconds = 0,
            viewerBattlesGiftingAnimationEnabled = battlesGiftAnimation
        )
        val liveConfig = proxy<LiveConfig> { name, _ ->
            when (name) {
                "isMuteButtonEnabled" -> muteButton
                "getLiveOnboardingConfig" -> onboarding
                else -> throw UnsupportedOperationException(name)
            }
        }
        // getFaceUnityConfig and getBattlesConfig answer Observable.never, so nothing derived from
        // them emits in these tests. getLiveConfig emits the LiveConfig proxy once.
        val configs = proxy<ConfigRepository> { name, _ ->
            when (name) {
                "getLiveConfig" -> Observable.just(liveConfig)
                "getFaceUnityConfig", "getBattlesConfig" -> Observable.never<Any>()
                else -> throw UnsupportedOperationException(name)
            }
        }
        // a gift to the guest "bad" fails at the server, the others are sent
        val gifts = proxy<GiftsRepository> { name, args ->
            if (name != "sendGift") throw UnsupportedOperationException(name)
            // The fourth argument of sendGift is taken as the guest name.
            val guest = args!![3] as String
            // Single.error fails only when subscribed, and Single.fromCallable adds to sentGifts
            // only when subscribed. So sentGifts lists just the sends the view model subscribed to
            // that succeeded.
            if (guest == "bad") Single.error(IllegalStateException("refused"))
            else Single.fromCallable { sentGifts.add(guest); SendGiftResult(null, emptyList()) }
        }
        // Only the Bundle overload of trackEvent is overridden; each event is recorded and its
        // params are dropped.
        val tracker = object : SnsTracker() {
            override fun trackEvent(event: AnalyticsEvent, params: Bundle) {
                tracked.add(event)
            }
        }
        // The same app specifics instance goes both to the view model and to the download manager
        // below.
        val appSpecifics = VPaasAppSpecifics(ApplicationProvider.getApplicationContext(), AppDefinitionData("business", "app", "CalriVex", "1.0"))
        // The second constructor argument throws on any call, so these tests expect the view model
        // never to use it at all.
        return BroadcastViewModel(configs, proxy { name, _ -> throw UnsupportedOperationException(name) },
            appSpecifics, tracker, SnsFaceUnityAIDownloadManager(FileLoader(OkHttpClient()), File("."), appSpecifics), gifts)
    }

    @Before
    fun runRxAtOnce() {
        // With io replaced by trampoline, work scheduled on io runs inline on the calling thread,
        // so assertions made right after onNext already see its results.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun resetRx() = RxJavaPlugins.reset()

    @Test
    fun `gift messages go to the gift animations and every other message to the chat`() {
        val model = viewModel()
        val chat = mutableListOf<ChatMessage>()
        val gifts = mutableListOf<ChatMessage>()
        // observeForever needs no lifecycle owner. The values are collected once the main looper
        // is idled below.
        model.chatMessages.observeForever { chat.add(it) }
        model.giftMessages.observeForever { gifts.add(it) }
        // A blank CustomizableGift proxy is enough for the gift message: empty texts, zeros and
        // blank nested parts.
        val giftMessage = blank(CustomizableGift::class.java) as CustomizableGift
        val hello = object : ChatMessage { override val text = "hello" }
        val gift = GiftChatMessage(giftMessage, "a rose", null, ChatMessageOptions())

        model.eventSubject.onNext(hello)
        model.eventSubject.onNext(gift)
        shadowOf(Looper.getMainLooper()).idle()

        // Each message lands in exactly one stream: the plain message only in chat, and the
        // GiftChatMessage only in gifts.
        assertEquals(listOf<ChatMessage>(hello), chat)
        assertEquals(listOf<ChatMessage>(gift), gifts)
    }

    @Test
    fun `the mute icon shows only while the streamer is muted and the live config has the mute button`() {
        val withButton = viewModel(muteButton = true)
        val shown = withButton.isMuteIcoVisible.test()
        val left = withButton.leftStreamerMuteVisible.test()
        withButton.eventSubject.onNext(BroadcastViewModel.StreamerMuteChanged(isLeftStreamer = true, isMuted = true))
        withButton.eventSubject.onNext(BroadcastViewModel.StreamerMuteChanged(isLeftStreamer = false, isMuted = false))
        // isMuteIcoVisible starts false, turns true for the muted left streamer, then false after
        // the unmuted update. leftStreamerMuteVisible emits once, true, for the left-streamer
        // update only.
        assertEquals(listOf(false, true, false), shown.values())
        assertEquals(listOf(true), left.values())

        val withoutButton = viewModel(muteButton = false)
        val hidden = withoutButton.isMuteIcoVisible.test()
        withoutButton.eventSubject.onNext(BroadcastViewModel.StreamerMuteChanged(isLeftStreamer = true, isMuted = true))
        // Without the mute button in the live config, a muted streamer still yields false after
        // the initial false.
        assertEquals(listOf(false, false), hidden.values())
    }

    @Test
    fun `a guest gift that fails doesn't stop the next ones`() {
        val model = viewModel()
        val product = proxy<VideoGiftProduct> { name, _ -> if (name == "getId") "rose" else null }

        // The three sends go in order. The refused one for bad is expected not to end the chain,
        // so cy is still sent after it.
        listOf("ann", "bad", "cy").forEach {
            model.sendGuestGiftSubject.onNext(SendGuestGiftParams("b1", it, "network", product, null, null))
        }

        assertEquals(listOf("ann", "cy"), sentGifts)
    }

    @Test
    fun `battle gift buttons animate only while the gift menu is closed and the config asks for it`() {
        val model = viewModel(battlesGiftAnimation = true)
        val animating = model.animateBattlesGifts().test()
        model.battleGiftMenuVisible.onNext(true)
        model.battleGiftMenuVisible.onNext(false)
        // The stream starts true with the menu closed, goes false while the menu is open, and
        // turns true again when it closes.
        assertEquals(listOf(true, false, true), animating.values())

        val off = viewModel(battlesGiftAnimation = false).animateBattlesGifts().test()
        // With the animation switched off in the config, the stream starts at false.
        assertEquals(listOf(false), off.values())
    }

    @Test
    fun `a mode that a part posts becomes the screen's mode`() {
        val model = viewModel()
        assertEquals(BroadcastMode.Default, model.currentBroadcastMode)

        // The assertion follows without idling the looper, so the mode is expected to be stored
        // synchronously.
        model.eventSubject.onNext(BroadcastMode.Battle)

        assertEquals(BroadcastMode.Battle, model.currentBroadcastMode)
    }

    @Test
    fun `watching is reported only for a known broadcast, with its first end report at once`() {
        val model = viewModel()
        model.trackBroadcastViewStart()
        // Without liveViewBroadcast set, starting view tracking reports nothing.
        assertEquals(emptyList<AnalyticsEvent>(), tracked)

        model.liveViewBroadcast = SnsEventLiveViewBroadcast()
        model.trackBroadcastViewStart()
        // Clearing disposes the timers the view model added, so only the start event and the first
        // end event are expected in tracked.
        model.timerCompositeDisposable.clear()

        assertEquals(listOf(TrackingEvent.LIVE_VIEW_BROADCAST_DETAILED, TrackingEvent.LIVE_VIEW_BROADCAST_DETAILED_END), tracked)
    }
}
