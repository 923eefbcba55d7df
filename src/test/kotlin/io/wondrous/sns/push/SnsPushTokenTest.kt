package io.wondrous.sns.push

import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import de.calrivex.application.CalriVexFirebaseMessagingService
import de.calrivex.application.LaunchedApp
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.firebase.storage.FirebaseTokenStorage
import de.calrivex.home.TestDevice
import de.calrivex.home.SignedInHome
import de.calrivex.home.SignedInHome.Companion.signedInBefore
import de.calrivex.usersession.ui.UserSessionActivity
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.SnsLive
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.runStartupInitializers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import standin.appapi.AppApiServer

/**
 * A new push token through the app's FCM service, for a user signed in to the app and so to the
 * live gateway stand-in: the app hands it to its trackers, saves it, and the push library registers
 * it for the device with what the app itself set up (the live library's token registry).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SnsPushTokenTest {

    @Test
    fun aNewTokenIsSavedAndRegisteredForTheSignedInUsersDevice() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        val geoCheck = SignedInHome.pointTheCountryCheckHere()
        val api = AppApiServer().pointTheAppHere()
        val mira = MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere()
        val live = SnsLiveStandInServer(mira::userOfSession).start().apply { addUser("u-7", "none", "Kim") }
        try {
            System.setProperty("calrivex.live.url", live.apiUrl)
            TestDevice.online()
            app.runStartupInitializers()
            signedInBefore(mira)
            LaunchedApp.launch()
            LaunchedApp.awaitStartRequest()
            val session = LaunchedApp.startRequested(UserSessionActivity::class.java).get()
            // the app signs the live library in with its session
            assertEquals("u-7", SnsLive.from(session).repositories.profile().getUserId().timeout(20, TimeUnit.SECONDS).blockingFirst())

            Robolectric.buildService(CalriVexFirebaseMessagingService::class.java).create().get().onNewToken("fcm-token-1")

            assertTrue(LaunchedApp.settleUntil { live.pushSubscription("u-7", "device-1") != null })
            val subscription = live.pushSubscription("u-7", "device-1")!!
            assertEquals("fcm-token-1", subscription.get("token").asString)
            assertEquals("calrivex", subscription.get("app").asString)
            assertEquals("fcm-token-1", runBlocking { GlobalContext.get().get<FirebaseTokenStorage>().getFirebaseToken().first() })
            // the app's trackers get it too (its echo tracker logs it)
            assertTrue(LaunchedApp.settleUntil { ShadowLog.getLogs().any { it.msg.endsWith("registerDevicePushToken: fcm-token-1") } })
        } finally {
            System.clearProperty("calrivex.live.url")
            live.close()
            mira.close()
            api.close()
            geoCheck.close()
        }
    }
}
