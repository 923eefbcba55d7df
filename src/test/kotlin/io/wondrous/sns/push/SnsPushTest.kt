package io.wondrous.sns.push

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import de.calrivex.application.CalriVexApplication
import de.calrivex.application.CalriVexFirebaseMessagingService
import de.calrivex.application.LaunchedApp
import de.calrivex.appsettings.domain.model.AppSettings
import de.calrivex.appsettings.source.AppSettingsSource
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.home.SignedInHome.Companion.signedInBefore
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.StartLiveBroadcastForUserActivity
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.runStartupInitializers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Push messages through the app's FCM service into the push library and the plugins that the app's
 * start registers (the live library's handlers, channel and destination, the payment offers), for
 * Kim, signed in to the app and so to the live gateway stand-in (push events, Parse broadcasts).
 * No push server runs: the test hands the service the messages. The token's way is [SnsPushTokenTest].
 */
@RunWith(RobolectricTestRunner::class)
class SnsPushTest {

    /**
     * The application class under test; notifications and started activities are read through its
     * shadow.
     */
    private val app = ApplicationProvider.getApplicationContext<CalriVexApplication>()
    private val mira = MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere()
    private val server = SnsLiveStandInServer(mira::userOfSession).start().apply {
        addUser("u-7", "none", "Kim")
        addUser("u-8", "none", "Ann")
    }
    /**
     * A getter rather than a stored value, so each read fetches the shadow again and sees the
     * notifications posted so far.
     */
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @Before
    fun setUp() {
        System.setProperty("calrivex.live.url", server.apiUrl)
        signedInBefore(mira)
        app.runStartupInitializers()
    }

    @After
    fun tearDown() {
        System.clearProperty("calrivex.live.url")
        server.close()
        mira.close()
    }

    /**
     * Each call creates a fresh service instance and passes it a data-only message. The pairs
     * become the data map; with a repeated key, the later pair wins.
     */
    private fun receive(vararg data: Pair<String, String>) =
        Robolectric.buildService(CalriVexFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("sender@fcm").setData(mapOf(*data)).build())

    /**
     * single throws when the channel has no notification or more than one. The result is the title
     * and text extras, each null when absent.
     */
    private fun shown(channel: String) = notifications.allNotifications.single { it.channelId == channel }.extras
        .let { it.getCharSequence("android.title")?.toString() to it.getCharSequence("android.text")?.toString() }

    @Test
    fun aWentLivePushBecomesANotificationOnTheLiveChannelAndItsReceiptIsReported() {
        // The data's title "Live" is not what shows. The title is built from tmg:firstName ("Ann
        // is live!"), and the text is tmg:message.
        receive("tmg:type" to "favorite_push", "tmg:destination" to "tmg:live:broadcast", "tmg:firstName" to "Ann",
            "tmg:message" to "Ann is streaming from Berlin", "tmg:parseUserId" to "u-8", "title" to "Live")

        assertEquals("Ann is live!" to "Ann is streaming from Berlin", shown("io.wondrous.sns.broadcast"))
        assertTrue(LaunchedApp.settleUntil { server.pushEvents("u-7").isNotEmpty() })
        assertEquals("received", server.pushEvents("u-7").single().get("event").asString)
    }

    @Test
    fun aFavoritesBlastPushIsShownWithTheStreamersNameAndMessage() {
        // For this message type the title is the first name alone and the text is tmg:message; the
        // data's title is not shown.
        receive("tmg:name" to "favoritesBlast", "tmg:firstName" to "Ann", "tmg:message" to "Come say hi", "title" to "Blast")

        assertEquals("Ann" to "Come say hi", shown("sns"))
    }

    @Test
    fun aNextDatePushIsShownWithTheStreamersName() {
        // Here the data's title becomes the notification text, and the first name goes into the
        // notification title.
        receive("tmg:app" to "nextdate", "tmg:firstName" to "Ann", "title" to "Find your date")

        assertEquals("Ann is playing Next Date" to "Find your date", shown("sns"))
    }

    @Test
    fun aNextGuestPushIsShownWithTheStreamersName() {
        receive("tmg:app" to "nextguest", "tmg:firstName" to "Ann", "title" to "Join the queue")

        assertEquals("Ann is looking for a Next Guest" to "Join the queue", shown("sns"))
    }

    @Test
    fun aNewOfferPushIsShownOnTheOffersChannel() {
        // Only the text is checked; it comes from the alert field.
        receive("tmg:name" to "tmg_new_offer", "tmg:type" to "offer", "title" to "Special offer", "alert" to "Double credits for two hours")

        assertEquals("Double credits for two hours", shown("sns.payments.offers").second)
    }

    @Test
    fun aPushTheLibraryDoesNotTakeIsLeftToTheAppOnlyWhenPushIsEnabled() {
        // Braze (no API key here: it shows nothing) logs each message the app hands it
        fun handedToBraze() = ShadowLog.getLogs().count { it.msg.startsWith("Got remote message from FCM") }
        // The settings source the app's startup put into the Koin container, the same one the push
        // path reads.
        val settings = GlobalContext.get().get<AppSettingsSource>()
        runBlocking { settings.saveAppSettings(AppSettings(pushNotificationsEnabled = false)) }
        receive("_ab" to "true", "t" to "Hello", "a" to "Spring sale")
        // Absence cannot be polled for, so the test waits a fixed 500 ms before checking that
        // nothing was handed on.
        LaunchedApp.settle(500)
        assertEquals(0, handedToBraze())

        runBlocking { settings.saveAppSettings(AppSettings(pushNotificationsEnabled = true)) }
        receive("_ab" to "true", "t" to "Hello", "a" to "Spring sale")
        assertTrue(LaunchedApp.settleUntil { handedToBraze() > 0 })
        // After the first hand-off log appears, a further 300 ms wait lets any duplicate hand-off
        // show up before the exact count of one is checked.
        LaunchedApp.settle(300)
        assertEquals(1, handedToBraze())
        // Neither message posted a notification, whether push was off or on.
        assertTrue(notifications.allNotifications.isEmpty())
    }

    /** Taps the went-live push's notification: the forwarding screen reports it and opens the broadcast's screen. */
    private fun tapWentLive(vararg data: Pair<String, String>): StartLiveBroadcastForUserActivity {
        // Extra pairs are added after the fixed went-live keys, so they can add a user id or
        // override those keys.
        receive("tmg:type" to "favorite_push", "tmg:destination" to "tmg:live:broadcast", "tmg:firstName" to "Ann", *data)
        val tap = shadowOf(notifications.allNotifications.single().contentIntent).savedIntent
        assertEquals("io.wondrous.sns.push.tracking.SnsPushForwardingActivity", tap.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val forwarding = Robolectric.buildActivity(Class.forName(tap.component!!.className) as Class<Activity>, tap).setup().get()
        assertTrue(forwarding.isFinishing)
        return LaunchedApp.startRequested(StartLiveBroadcastForUserActivity::class.java).get()
    }

    @Test
    fun tappingAWentLivePushReportsTheOpeningAndOpensTheStreamersBroadcast() {
        server.startBroadcast("u-8", "b1")
        val screen = tapWentLive("tmg:parseUserId" to "u-8")

        // The screen resolves the broadcast and then finishes; the next started activity is the
        // stream it opened.
        assertTrue(LaunchedApp.settleUntil { screen.isFinishing })
        val stream = shadowOf(app).nextStartedActivity
        assertEquals("de.calrivex.vpaas.LiveStreamActivity", stream.component!!.className)
        assertEquals("b1", stream.getStringExtra("broadcast_id"))
        assertEquals("favorite_push", stream.getStringExtra("source"))
        // Besides the received event, the tap adds an open event for u-7.
        assertTrue(LaunchedApp.settleUntil { server.pushEvents("u-7").any { it.get("event").asString == "open" } })
    }

    @Test
    fun aWentLivePushNamingNoBroadcastOpensTheFeed() {
        // Without tmg:parseUserId there is no streamer whose broadcast can be looked up, and the
        // app's feed opens instead.
        tapWentLive()

        assertEquals("de.calrivex.usersession.ui.UserSessionActivity", shadowOf(app).nextStartedActivity.component!!.className)
    }
}
