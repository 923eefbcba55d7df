package io.wondrous.sns.data.parse

import de.calrivex.application.LaunchedApp
import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.home.SignedInHome.Companion.signedInBefore
import de.renmezo.mira_core.standin.MiraSsoStandInServer
import io.wondrous.sns.SnsLive
import io.wondrous.sns.data.ChatRepository
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.standin.SnsLiveStandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

/**
 * A viewer's chat message in a broadcast, sent through the chat repository that the app's live
 * library hands to the chat screens, comes back on the broadcast chat's message stream (the Parse
 * server's, at the stand-in) with its sender.
 */
@RunWith(RobolectricTestRunner::class)
class ChatFromTheAppTest {

    @Test
    fun aSentMessageComesBackOnTheBroadcastsChatWithItsSender() {
        MiraSsoStandInServer(ApiKeyRetriever.getMiraClientId()).pointTheAppHere().use { mira ->
            SnsLiveStandInServer(mira::userOfSession).start().use { live ->
                live.addUser("u-7", "none", "Kim")
                live.addUser("u-8", "none-8", "Max")
                live.startBroadcast("u-8", "b1", viewers = 3)
                System.setProperty("calrivex.live.url", live.apiUrl)
                signedInBefore(mira)
                // Blocks until the live config arrives, so the library has finished its setup
                // before the chat repository is used.
                SnsLive.from(LaunchedApp.application).repositories.config().liveConfig.blockingFirst()
                val chat = AndroidServiceLocator.requireFrom(LaunchedApp.application).get(ChatRepository::class.java)

                // The stream is observed by the chat name the server returns for b1, not by the
                // broadcast id itself.
                val chatName = chat.getChatUser("b1").timeout(20, TimeUnit.SECONDS).blockingGet().name
                // replay() with connect() subscribes before the send and buffers whatever arrives,
                // so a message echoed before blockingFirst subscribes is still seen.
                val messages = chat.observeChatMessages(chatName).map { it.data!! }.replay()
                messages.connect()
                assertEquals("Hello", chat.sendChatMessage("b1", "Hello").timeout(20, TimeUnit.SECONDS).blockingGet().text)

                val back = messages.timeout(20, TimeUnit.SECONDS).blockingFirst()
                assertEquals("Hello", back.text)
                // The sender is the signed-in viewer u-7, not the broadcaster u-8, which is why
                // isBroadcaster must be false.
                assertEquals("u-7", back.user.userId)
                assertEquals("Kim", back.user.firstName)
                assertFalse(back.user.isBroadcaster)
                System.clearProperty("calrivex.live.url")
            }
        }
    }
}
