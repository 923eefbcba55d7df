/*
 * Both tests go through send, which gives "u-7" a number of shout-outs, turns shout-outs on with a
 * 40-character cap and opens the show. It then shows ShoutoutSendDialogFragment for "b1", waits
 * for the remaining count, types the message and taps send before handing over to the test's
 * check. The server and the home close after the check returns, so the check's waits happen while
 * the dialog is live.
 */
package io.wondrous.sns.chat.shoutouts

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import com.google.gson.JsonParser
import de.calrivex.application.LaunchedApp
import de.calrivex.home.SignedInHome
import de.renmezo.calrivex.R
import io.wondrous.sns.SnsLive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.appapi.AppApiServer

/**
 * The shout-out dialog in the signed-in app, opened as the chat input opens it (for its broadcast):
 * the live library's data component asks the gateway for the shout-outs left and sends the message.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ShoutoutSendTest {

    private fun send(shoutouts: Long, message: String, check: (ShoutoutSendDialogFragment, SignedInHome) -> Unit) {
        AppApiServer().pointTheAppHere().use { api ->
            api.putShow("s1", "Morning Show")
            api.setComponents("live-home", "main", listOf(api.showComponent("s1", "Morning Show")))
            SignedInHome(api).use { home ->
                home.live.addShoutouts("u-7", shoutouts)
                home.live.setConfig(JsonParser.parseString("""{"shoutouts": {"enabled": true, "maxCharacterCount": 40}}""").asJsonObject)
                val session = home.open("Morning Show")
                SnsLive.from(session) // the live library, as the stream screens start it
                // The broadcast id is passed only as the argument "arg_broadcast_id".
                val dialog = ShoutoutSendDialogFragment().apply { arguments = bundleOf("arg_broadcast_id" to "b1") }
                dialog.show(session.supportFragmentManager, "ShoutoutSendDialogFragment")
                val left = { dialog.view?.findViewById<TextView>(R.id.sns_shoutout_dialog_remaining_count_label) }
                // The label becomes visible only once the remaining count has arrived, so waiting
                // for it puts the text check after the answer.
                LaunchedApp.settleUntil { left()?.visibility == View.VISIBLE }
                // For example, 2 shout-outs give "2 shout-outs left" and 0 give "0 shout-outs
                // left".
                assertEquals("$shoutouts shout-outs left", left()!!.text.toString())
                dialog.requireView().findViewById<EditText>(R.id.sns_shoutout_dialog_edit_text).setText(message)
                // Lets the text change settle for 300 ms before send is tapped.
                LaunchedApp.settle(300)
                dialog.sendButton.performClick()
                check(dialog, home)
            }
        }
    }

    @Test
    fun aShoutOutIsSentIntoTheBroadcastAndTheDialogCloses() = send(2, "  Hello everyone ") { dialog, home ->
        LaunchedApp.settleUntil { !dialog.isAdded }
        assertFalse(dialog.isAdded)
        // single() also fails if no shout-out or more than one reached the server.
        val sent = home.live.shoutoutsSent().single()
        assertEquals("Hello everyone", sent.get("message").asString)
        assertEquals("b1", sent.get("broadcastId").asString)
    }

    @Test
    fun withoutShoutOutsLeftTheSendFailsAndCanBeTriedAgain() = send(0, "Hello") { dialog, home ->
        LaunchedApp.settleUntil { dialog.sendButton.isEnabled }
        assertTrue(dialog.isAdded)
        assertTrue(dialog.sendButton.isEnabled)
        // The latest toast must be the app's send error string.
        assertEquals(LaunchedApp.application.getString(R.string.sns_shoutout_send_dialog_error), ShadowToast.getTextOfLatestToast())
        assertTrue(home.live.shoutoutsSent().isEmpty())
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun countryCheck() {
            SignedInHome.pointTheCountryCheckHere()
        }
    }
}
