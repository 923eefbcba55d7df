/*
 * Tests the broadcast chat in two ways. The first test runs the signed-in app against AppApiServer
 * and SignedInHome and opens a show's page. It attaches ChatMessagesFragment to the page's
 * activity, sends a chat message and a shout-out through repositories taken from the page's
 * SnsLive component, and waits until both texts appear. The second test checks which row type
 * ChatMessagesAdapter.viewTypeOf picks for each kind of message, using messages and senders built
 * as reflection proxies. The texts helper collects what is visibly shown so both tests can compare
 * plain strings.
 */
package io.wondrous.sns.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.calrivex.application.LaunchedApp
import de.calrivex.home.SignedInHome
import de.renmezo.calrivex.R
import io.wondrous.sns.ChatMessagesAdapter
import io.wondrous.sns.ScmChatMessage
import io.wondrous.sns.SnsLive
import io.wondrous.sns.TopGifterJoinChatMessage
import io.wondrous.sns.ViewerLevelUpMessage
import io.wondrous.sns.data.ChatRepository
import io.wondrous.sns.data.ShoutoutsRepository
import io.wondrous.sns.data.model.BadgeInfo
import io.wondrous.sns.data.model.Broadcast
import io.wondrous.sns.data.model.ChatMessageOptions
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.data.model.SnsBadgeTier
import io.wondrous.sns.data.model.SnsChatMessage
import io.wondrous.sns.data.model.broadcast.chat.DateNightEventChatMessage
import java.lang.reflect.Proxy
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.appapi.AppApiServer

/**
 * The broadcast chat as the stream page hosts it, in the signed-in app: a message sent in the
 * broadcast's chat shows in its list, and a shout-out sent in the broadcast also scrolls across the
 * shout-out line (chat and shout-outs at the live stand-in).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ChatMessagesFragmentTest {

    /**
     * Its ids must match the broadcast started on the server ("b1") and the ids passed to the send
     * calls, and its user must be the broadcasting user "u-8".
     */
    private val broadcast = object : Broadcast {
        override fun getObjectId() = "b1"
        override fun getBroadcastId() = "b1"
        override fun getUserDetails() = Profile("u-8", "sns", firstName = "Ada")
        override fun isActive() = true
        override fun getViewersCount() = 3
    }

    @Test
    fun aMessageOfTheChatIsListedAndAShoutoutScrollsAcross() {
        // Both the server and the signed-in home are scoped with `use`, so they are closed even
        // when an assertion fails.
        AppApiServer().pointTheAppHere().use { api ->
            api.putShow("s1", "Morning Show")
            api.setComponents("live-home", "main", listOf(api.showComponent("s1", "Morning Show")))
            SignedInHome(api).use { home ->
                home.live.addUser("u-7", "none", "Kim")
                home.live.addUser("u-8", "none-8", "Ada")
                home.live.startBroadcast("u-8", "b1", viewers = 3)
                home.live.addShoutouts("u-7", 1)
                val session = home.open("Morning Show")
                val component = SnsLive.from(session).component
                val fragment = ChatMessagesFragment()
                // commitNow attaches the fragment synchronously, so its view exists before
                // setBroadcast is called and before requireView is used below.
                session.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
                fragment.setBroadcast(broadcast, false)
                // Waits until the fragment has a current chat, so the message and shout-out sent
                // next come after the fragment has a chat to list them in.
                LaunchedApp.settleUntil { fragment.currentChat != null }

                // blockingGet makes each send finish before the lists are checked.
                component.get(ChatRepository::class.java).sendChatMessage("b1", "Hello from Kim").blockingGet()
                component.get(ShoutoutsRepository::class.java).getShoutout("Happy birthday Ada", "b1").blockingGet()
                val list = fragment.requireView().findViewById<View>(R.id.snsChatRV)
                // The assertion message is the list's current texts, so a failure shows what was
                // on screen; settleUntil keeps trying until both texts are present.
                assertTrue(texts(list).toString(), LaunchedApp.settleUntil { texts(list).containsAll(listOf("Hello from Kim", "Happy birthday Ada")) })
                val shoutouts = fragment.requireView().findViewById<View>(R.id.sns_chat_shoutouts)
                // The same shout-out must also appear in the separate shout-out view, not only in
                // the chat list.
                assertTrue(texts(shoutouts).toString(), LaunchedApp.settleUntil { "Happy birthday Ada" in texts(shoutouts) })
            }
        }
    }

    @Test
    fun eachKindOfMessageGetsItsRow() {
        val options = ChatMessageOptions()
        // The sender carries the "topGifter" badge, so a join message from a top gifter is built.
        assertEquals(ChatMessagesAdapter.TYPE_TOP_GIFTER_JOIN,
            ChatMessagesAdapter.viewTypeOf(TopGifterJoinChatMessage(message("viewer", sender("Bo", "topGifter")), "joined", options)))
        assertEquals(ChatMessagesAdapter.TYPE_VIEWER_LEVEL_UP, ChatMessagesAdapter.viewTypeOf(ViewerLevelUpMessage(message("viewer-level"), "Gold", options)))
        assertEquals(ChatMessagesAdapter.TYPE_PARTICIPANT, ChatMessagesAdapter.viewTypeOf(ScmChatMessage(message("text"), options)))
        assertEquals(ChatMessagesAdapter.TYPE_DATE_NIGHT, ChatMessagesAdapter.viewTypeOf(DateNightEventChatMessage("d1")))
        // A chat error message built from a string resource falls under the plain text row.
        assertEquals(ChatMessagesAdapter.TYPE_TEXT, ChatMessagesAdapter.viewTypeOf(ChatErrorMessage(R.string.sns_chat_error_loading)))
    }

    /**
     * Answers BadgeInfo calls by method name. The user id is "sns:" plus the name, and hasBadge is
     * true only for the badges passed in. getBadgeTier gives TIER_1 for a listed badge and
     * TIER_NONE otherwise, every listed flag is false, and all other methods return null. hasBadge
     * and getBadgeTier read their first argument.
     */
    private fun sender(name: String, vararg badges: String) = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BadgeInfo::class.java)) { _, method, args ->
        when (method.name) {
            "getUserId" -> "sns:$name"
            "getFirstName", "getFullName" -> name
            "hasBadge" -> args[0] in badges
            "getBadgeTier" -> if (args[0] in badges) SnsBadgeTier.TIER_1 else SnsBadgeTier.TIER_NONE
            "isBroadcaster", "isModerator", "isFollowing", "isPrivate", "isVerified" -> false
            else -> null
        }
    } as BadgeInfo

    /**
     * Every message reports name "b1", the given type, the same BadgeInfo as both user and sender,
     * and a new Date on each getDate call; other methods return null.
     */
    private fun message(type: String, from: BadgeInfo = sender("Kim")) =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SnsChatMessage::class.java)) { _, method, _ ->
            when (method.name) {
                "getName" -> "b1"
                "getType" -> type
                "getUser", "getSender" -> from
                "getDate" -> Date()
                else -> null
            }
        } as SnsChatMessage

    /**
     * A view that isn't VISIBLE adds nothing, and neither do its children, so only text a user
     * could see is collected. Group children are walked depth-first in child order, and a Button
     * counts because it is a TextView.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun countryCheck() {
            // Runs once before any test in the class, ahead of the signed-in app that the first
            // test starts.
            SignedInHome.pointTheCountryCheckHere()
        }
    }
}
