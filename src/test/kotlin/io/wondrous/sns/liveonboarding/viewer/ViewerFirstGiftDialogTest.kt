/*
 * Builds a signed-in app with a show, a viewer u-7 with 50 credits, a streamer u-8 broadcasting
 * b1, one gift and a live config that turns gifts on. It then hosts a StreamPage in the opened
 * session. The first-gift dialog is shown in the child fragment manager of the page's chat input,
 * and the test waits for its title text. Tapping "Got it" is checked to remove the dialog and to
 * emit exactly one value on the chat input's gift button stream. Several steps need the view or
 * text from the one before, so each is preceded by a `settleUntil` wait.
 */
package io.wondrous.sns.liveonboarding.viewer

import android.view.View
import android.widget.TextView
import com.google.gson.JsonParser
import de.calrivex.application.LaunchedApp
import de.calrivex.home.SignedInHome
import de.renmezo.calrivex.R
import io.wondrous.sns.SnsLive
import io.wondrous.sns.chat.input.StreamPage
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.startup.runStartupInitializers
import io.wondrous.sns.util.SnsFaceUnityAIDownloadManager
import com.meetme.util.okhttp.FileLoader
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.appapi.AppApiServer

/**
 * The first-gift interstitial as the chat input of a stream page shows it, over the signed-in app:
 * it names the streamer's stream, and its "Got it" closes it and asks the chat input for the gift menu.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ViewerFirstGiftDialogTest {

    @Test
    fun theInterstitialLeadsToTheGiftMenu() {
        SignedInHome.pointTheCountryCheckHere()
        AppApiServer().pointTheAppHere().use { api ->
            api.putShow("s1", "Morning Show")
            api.setComponents("live-home", "main", listOf(api.showComponent("s1", "Morning Show")))
            SignedInHome(api).use { home ->
                LaunchedApp.application.runStartupInitializers()
                home.live.addUser("u-7", "none", "Kim", credits = 50)
                home.live.addUser("u-8", "none-8", "Ada")
                home.live.addGift("rose", "Rose", 10)
                // u-8 is the streamer whose broadcast b1 has 3 viewers; u-7 is the viewer holding
                // 50 credits.
                home.live.startBroadcast("u-8", "b1", viewers = 3)
                // Both `economy.enabled` and `economy.gifts.enabled` are set to true in the live
                // config.
                home.live.setConfig(JsonParser.parseString(
                    """{"economy": {"enabled": true, "gifts": {"enabled": true}}}""").asJsonObject)
                val session = home.open("Morning Show")
                // Registered in the session's service locator before the StreamPage is added,
                // built from an OkHttp-based file loader, the session's cache directory and the
                // app specifics taken from `SnsLive`.
                AndroidServiceLocator.requireFrom(session).register(SnsFaceUnityAIDownloadManager::class.java,
                    SnsFaceUnityAIDownloadManager(FileLoader(OkHttpClient()), session.cacheDir, SnsLive.from(session).appSpecifics))
                val page = StreamPage()
                // `commitNow` adds the page synchronously, so polling its `input` can start right
                // away.
                session.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
                // The chat input exists only once the page has built it, so the test waits for its
                // view before using `input!!`.
                LaunchedApp.settleUntil { page.input?.view != null }
                val input = page.input!!

                // The tag given here is the one every lookup below uses.
                ViewerFirstGiftDialog().show(input.childFragmentManager, "ViewerFirstGiftDialog")
                LaunchedApp.settleUntil { (input.childFragmentManager.findFragmentByTag("ViewerFirstGiftDialog") as? ViewerFirstGiftDialog)?.view != null }
                // The safe cast in the wait above covers the moment before the fragment is added;
                // after it, a plain cast is enough.
                val dialog = input.childFragmentManager.findFragmentByTag("ViewerFirstGiftDialog") as ViewerFirstGiftDialog
                val title = dialog.requireView().findViewById<TextView>(R.id.sns_live_onboarding_viewer_first_gift_title)
                // The view exists before its title is filled in, so the test waits for non-empty
                // text before comparing.
                LaunchedApp.settleUntil { title.text.isNotEmpty() }
                assertEquals("Send a gift to support their stream", title.text.toString())

                // the chat input's answer to "Got it" is a tap on its gift menu's button
                val giftMenuRequests = input.chatInputViewModel.giftButtonClick.test()
                dialog.requireView().findViewById<View>(R.id.sns_live_onboarding_viewer_first_gift_got_it).performClick()
                assertTrue(LaunchedApp.settleUntil { input.childFragmentManager.findFragmentByTag("ViewerFirstGiftDialog") == null })
                // Exactly one emission: a second request from a single tap would also fail the
                // test.
                giftMenuRequests.assertValueCount(1)
            }
        }
    }
}
