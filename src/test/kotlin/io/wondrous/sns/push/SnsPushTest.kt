package io.wondrous.sns.push

import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import de.calrivex.application.CalriVexFirebaseMessagingService
import de.calrivex.appsettings.domain.model.AppSettings
import de.calrivex.appsettings.source.AppSettingsSource
import de.calrivex.core.di.threadingModule
import de.calrivex.firebase.di.firebaseModule
import de.calrivex.vpaas.VPaasAppSpecifics
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.StartLiveBroadcastForUserActivity
import io.wondrous.sns.api.tmg.notifications.TmgNotificationsApi
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.model.AppDefinitionData
import io.wondrous.sns.data.model.Broadcast
import io.wondrous.sns.data.rx.RxTransformer
import io.wondrous.sns.di.SnsComponent
import io.wondrous.sns.oauth.OAuthConfigData
import io.wondrous.sns.oauth.OAuthExchangeSessionProvider
import io.wondrous.sns.oauth.OAuthInterceptor
import io.wondrous.sns.push.extension.SnsPushDestinationExtension
import io.wondrous.sns.push.router.SnsPushDestination
import io.wondrous.sns.push.router.SnsPushDestinationAdapter
import io.wondrous.sns.push.router.SnsPushMessage
import io.wondrous.sns.push.tmg.TmgPushEventTracker
import io.wondrous.sns.push.tracking.SnsPushEventTracker
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.startup.runStartupInitializers
import java.lang.reflect.Proxy
import java.time.Duration
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import sns.plugins.internal.SnsPluginBuilder
import sns.plugins.registerPluginLazy

/**
 * Push messages through the app's FCM service, the push library and its live plugins, against the
 * live stand-in gateway (push events); the token's way through the app is [SnsPushTokenTest].
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class SnsPushTest {

    private val server = SnsLiveStandInServer().start().apply { addUser("u1", "session-1", "Ann") }
    private val app = ApplicationProvider.getApplicationContext<StartupTestApp>()
    private val client = OkHttpClient.Builder()
        .addInterceptor(OAuthInterceptor(OAuthConfigData("secret", server.oauthUrl), object : OAuthExchangeSessionProvider {
            override fun sessionToken() = "session-1"
            override fun invalidateSession() {}
        }))
        .build()
    private val notificationsApi = Retrofit.Builder().baseUrl(server.apiUrl).client(client)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build().create(TmgNotificationsApi::class.java)
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @Before
    fun setUp() {
        val locator = AndroidServiceLocator.requireFrom(app)
        app.runStartupInitializers()
        // a test application has no live library, whose builder registers the tracker in the app
        locator.register(SnsPushEventTracker::class.java, TmgPushEventTracker(notificationsApi))
        // the app takes the push library from the locator as it starts
        locator.get(SnsPushLibrary::class.java)
        stopKoin() // the application started the app's own container
        startKoin {
            androidContext(app)
            // the app's settings storage is not in the build: its source here keeps them in memory
            modules(threadingModule, firebaseModule, module {
                single<AppSettingsSource> {
                    object : AppSettingsSource {
                        override val appSettings = MutableStateFlow(AppSettings(pushNotificationsEnabled = true))
                        override suspend fun saveAppSettings(appSettings: AppSettings) { this.appSettings.value = appSettings }
                    }
                }
            })
        }
    }

    @After
    fun tearDown() {
        stopKoin()
        server.close()
    }

    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    private fun service() = Robolectric.buildService(CalriVexFirebaseMessagingService::class.java).create().get()

    private fun message(vararg data: Pair<String, String>) = RemoteMessage.Builder("sender@fcm").setData(mapOf(*data)).build()

    @Test
    fun aWentLivePushBecomesANotificationAndItsReceiptIsReported() {
        client.newCall(Request.Builder().url(server.apiUrl + "profile/users/me").build()).execute().close()
        service().onMessageReceived(message(
            "tmg:type" to "favorite_push", "tmg:destination" to "tmg:live:broadcast", "tmg:firstName" to "Ann",
            "tmg:message" to "Ann is streaming from Berlin", "tmg:broadcastId" to "b1", "title" to "Live"
        ))

        val shown = notifications.allNotifications.single()
        assertEquals("Ann is live!", shown.extras.getCharSequence("android.title").toString())
        assertEquals("Ann is streaming from Berlin", shown.extras.getCharSequence("android.text").toString())
        assertEquals("io.wondrous.sns.broadcast", shown.channelId)
        waitUntil { server.pushEvents("u1").isNotEmpty() }
        assertEquals("received", server.pushEvents("u1").single().get("event").asString)
    }

    @Test
    fun aNextGuestPushIsShownWithTheStreamersNameOnTheDefaultChannel() {
        service().onMessageReceived(message("tmg:app" to "nextguest", "tmg:firstName" to "Ann", "title" to "Join the queue"))

        val shown = notifications.allNotifications.single()
        assertEquals("Ann is looking for a Next Guest", shown.extras.getCharSequence("android.title").toString())
        assertEquals("Join the queue", shown.extras.getCharSequence("android.text").toString())
        assertEquals("sns", shown.channelId)
    }

    @Test
    fun aPushTheLibraryDoesNotTakeIsLeftToTheAppOnlyWhenPushIsEnabled() {
        runBlocking { get<AppSettingsSource>(AppSettingsSource::class.java).saveAppSettings(AppSettings(pushNotificationsEnabled = false)) }
        service().onMessageReceived(message("campaign" to "spring", "title" to "Hello"))
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun openingATrackedPushReportsItAndOpensItsDestination() {
        client.newCall(Request.Builder().url(server.apiUrl + "profile/users/me").build()).execute().close()
        val target = Intent(app, Activity::class.java).putExtra("offer", "o1")
        app.registerPluginLazy {
            SnsPluginBuilder().apply {
                registerExtension(SnsPushDestinationExtension.Descriptor.instance, object : SnsPushDestinationExtension {
                    override fun getDestinationAdapter() = object : SnsPushDestinationAdapter {
                        override fun createDestination(destination: String) = if (destination != "tmg:offer") null else object : SnsPushDestination {
                            override fun createDestinationIntent(context: Context, message: SnsPushMessage) =
                                PendingIntent.getActivity(context, 1, target, PendingIntent.FLAG_IMMUTABLE)
                        }
                    }
                })
            }.build()
        }
        service().onMessageReceived(message("tmg:type" to "offer_push", "tmg:destination" to "tmg:offer", "tmg:name" to "offer", "title" to "A gift for you"))

        val tap = shadowOf(notifications.allNotifications.single().contentIntent).savedIntent
        assertEquals("io.wondrous.sns.push.tracking.SnsPushForwardingActivity", tap.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val forwarding = Robolectric.buildActivity(Class.forName(tap.component!!.className) as Class<Activity>, tap).setup().get()

        assertTrue(forwarding.isFinishing)
        val opened = shadowOf(app).nextStartedActivity
        assertNotNull(opened)
        assertEquals("o1", opened.getStringExtra("offer"))
        waitUntil { server.pushEvents("u1").any { it.get("event").asString == "open" } }
    }

    /** The live library's screens: the app's specifics and a video repository that knows u1's broadcast b1. */
    private fun liveLibrary() {
        val locator = AndroidServiceLocator.requireFrom(app)
        locator.register(SnsAppSpecifics::class.java, VPaasAppSpecifics(app, AppDefinitionData("business", "app", "CalriVex", "1.0")))
        val broadcast = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Broadcast::class.java)) { _, _, _ -> "b1" }
        locator.register(VideoRepository::class.java, Proxy.newProxyInstance(javaClass.classLoader, arrayOf(VideoRepository::class.java)) { _, method, args ->
            if (method.name == "getBroadcastByUserId" && args[0] == "u1") Single.just(broadcast) else throw UnsupportedOperationException(method.name)
        } as VideoRepository)
        locator.register(SnsComponent::class.java, SnsComponent(locator))
    }

    /** Taps the push's notification: the screen that it opens. */
    private fun tapWentLive(vararg data: Pair<String, String>): StartLiveBroadcastForUserActivity {
        service().onMessageReceived(message("tmg:type" to "favorite_push", "tmg:destination" to "tmg:live:broadcast", "tmg:firstName" to "Ann", *data))
        val tap = shadowOf(notifications.allNotifications.single().contentIntent).savedIntent
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(Class.forName(tap.component!!.className) as Class<Activity>, tap).setup()
        val opening = shadowOf(app).nextStartedActivity
        assertEquals(StartLiveBroadcastForUserActivity::class.java.name, opening.component!!.className)
        return Robolectric.buildActivity(StartLiveBroadcastForUserActivity::class.java, opening).setup().get()
    }

    @Test
    fun tappingAWentLivePushOpensTheStreamersBroadcast() {
        liveLibrary()
        val screen = tapWentLive("tmg:parseUserId" to "u1")

        waitUntil { screen.isFinishing }
        val stream = shadowOf(app).nextStartedActivity
        assertEquals("de.calrivex.vpaas.LiveStreamActivity", stream.component!!.className)
        assertEquals("b1", stream.getStringExtra("broadcast_id"))
        assertEquals("favorite_push", stream.getStringExtra("source"))
    }

    @Test
    fun aWentLivePushNamingNoBroadcastOpensTheFeed() {
        liveLibrary()
        tapWentLive()

        assertEquals("de.calrivex.usersession.ui.UserSessionActivity", shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun theBroadcastInteractionReceiverChecksTheFavoriteWhileStreamingAndRecordsTheViewOtherwise() {
        liveLibrary()
        val calls = mutableListOf<String>()
        AndroidServiceLocator.requireFrom(app).apply {
            register(RxTransformer::class.java, RxTransformer(Schedulers.trampoline(), Schedulers.trampoline()))
            register(VideoRepository::class.java, Proxy.newProxyInstance(javaClass.classLoader, arrayOf(VideoRepository::class.java)) { _, method, args ->
                calls += method.name + args.toList()
                Single.just(true)
            } as VideoRepository)
        }
        // what BroadcastService relays to the app's receivers: message, channel and who sent it
        fun relay(message: Int, broadcasting: Boolean) = app.sendBroadcast(Intent("com.meetme.broadcast.BroadcastVideoReceiver.ACTION_BROADCAST_INTERACTION")
            .setPackage(app.packageName).putExtra("com.meetme.broadcast.BroadcastVideoReceiver.MESSAGE", message)
            .putExtra("com.meetme.broadcast.BroadcastVideoReceiver.CHANNEL_NAME", "b1")
            .putExtra("com.meetme.broadcast.BroadcastVideoReceiver.IS_BROADCASTING", broadcasting))
        relay(1, true)
        relay(3, false)
        relay(2, false)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("isBroadcastFavorite[b1]", "hasViewedBroadcast[b1, viewer_end]"), calls)
    }
}
