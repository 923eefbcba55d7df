/*
 * Opens the stream screen for u-9's broadcast b2, waits for the host name, types a message into
 * the chat input and taps send. It then polls the chat list's texts until the message appears and
 * checks that the input was emptied. Both servers are closed by use when the block ends; the live
 * URL property is set before the startup initializers and the screen are built.
 */
package de.calrivex.vpaas

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import de.calrivex.application.LaunchedApp
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.home.SignedInHome.Companion.signedInBefore
import de.renmezo.calrivex.R
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.runStartupInitializers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A viewer chats on the stream screen as the app opens it: the message typed in the screen's chat
 * input goes to the broadcast's chat at the live library's server (stand-in) and shows in the
 * screen's chat list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StreamChatTest {

    @Test
    fun aMessageTypedOnTheStreamScreenShowsInItsChat() {
        MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere().use { mira ->
            SnsLiveStandInServer(mira::userOfSession).start().use { live ->
                live.addUser("u-7", "none", "Kim")
                live.addUser("u-9", "none-9", "Lea")
                live.startBroadcast("u-9", "b2", viewers = 12)
                System.setProperty("calrivex.live.url", live.apiUrl)
                signedInBefore(mira)
                LaunchedApp.application.runStartupInitializers()
                val screen = Robolectric.buildActivity(LiveStreamActivity::class.java,
                    LiveStreamActivity.createIntent(LaunchedApp.application, "b2")).setup().get()
                // Waiting for Lea's name means the broadcast has loaded before the chat input is
                // used.
                LaunchedApp.settleUntil(20_000) { screen.findViewById<TextView>(R.id.sns_video_host_name)?.text?.toString() == "Lea" }

                screen.findViewById<EditText>(R.id.snsMsgInput).setText("hello Lea")
                screen.findViewById<View>(R.id.snsSendButton).performClick()
                val list = screen.findViewById<View>(R.id.snsChatRV)
                // texts walks the whole list, so the message matches whatever row layout holds it;
                // the list's texts become the failure message.
                assertTrue(texts(list).toString(), LaunchedApp.settleUntil(20_000) { "hello Lea" in texts(list) })
                // After a send, the input must read as an empty string.
                assertEquals("", screen.findViewById<EditText>(R.id.snsMsgInput).text.toString())
                System.clearProperty("calrivex.live.url")
            }
        }
    }

    /**
     * Depth-first collection: a TextView gives its one text, a ViewGroup gives the texts of its
     * children in child order, and any other view gives nothing; a row holding a name and a
     * message TextView yields both strings.
     */
    private fun texts(view: View): List<String> = when {
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
