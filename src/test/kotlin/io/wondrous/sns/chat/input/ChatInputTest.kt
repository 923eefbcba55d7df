package io.wondrous.sns.chat.input

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import de.calrivex.application.LaunchedApp
import de.calrivex.home.SignedInHome
import de.renmezo.calrivex.R
import io.wondrous.sns.BroadcastCallbackHolder
import io.wondrous.sns.BroadcastCallbackProvider
import io.wondrous.sns.SnsLive
import io.wondrous.sns.data.model.Broadcast
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.data.model.SnsChatMessage
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.startup.runStartupInitializers
import io.wondrous.sns.util.SnsFaceUnityAIDownloadManager
import com.meetme.util.okhttp.FileLoader
import okhttp3.OkHttpClient
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.appapi.AppApiServer

/**
 * The chat input as a stream page hosts it, over the signed-in app: a typed message goes to the
 * broadcast's chat (the Parse server's, at the stand-in) and back to the page (the gift button's
 * path is tested on the real stream screen, in StreamGiftTest). The face filter download manager
 * (no file the app builds binds it yet) is handed in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ChatInputTest {

    @Test
    fun aMessageIsSentToTheBroadcastChat() {
        AppApiServer().pointTheAppHere().use { api ->
            api.putShow("s1", "Morning Show")
            api.setComponents("live-home", "main", listOf(api.showComponent("s1", "Morning Show")))
            SignedInHome(api).use { home ->
                // androidx.startup's provider runs the manifest's initializers (Robolectric creates no providers)
                LaunchedApp.application.runStartupInitializers()
                home.live.addUser("u-8", "none-8", "Ada")
                home.live.startBroadcast("u-8", "b1", viewers = 3)
                val session = home.open("Morning Show")
                SnsLive.from(session)
                AndroidServiceLocator.requireFrom(session).register(SnsFaceUnityAIDownloadManager::class.java,
                    SnsFaceUnityAIDownloadManager(FileLoader(OkHttpClient()), session.cacheDir, SnsLive.from(session).appSpecifics))
                val page = StreamPage()
                session.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
                LaunchedApp.settleUntil { page.input?.view != null }
                val input = page.input!!

                input.requireView().findViewById<EditText>(R.id.snsMsgInput).setText("hello all")
                input.requireView().findViewById<View>(R.id.snsSendButton).performClick()
                LaunchedApp.settleUntil { page.messages.isNotEmpty() }
                assertEquals(listOf("hello all"), page.messages)
                assertEquals("", input.requireView().findViewById<EditText>(R.id.snsMsgInput).text.toString())
            }
        }
    }

    /** A stream page: it shows the chat input and is the broadcast callback of its parts. */
    class StreamPage : Fragment(), BroadcastCallbackProvider {
        val messages = mutableListOf<String>()
        val input get() = childFragmentManager.findFragmentByTag("chat_input") as? ChatInputFragment

        private val broadcast = object : Broadcast {
            override fun getObjectId() = "b1"
            override fun getBroadcastId() = "b1"
            override fun getUserDetails() = Profile("u-8", "sns", firstName = "Ada")
            override fun isActive() = true
            override fun getViewersCount() = 3
        }

        override val broadcastCallback: BroadcastCallbackHolder = proxy { name, args ->
            when (name) {
                "getBroadcast", "getCurrentBroadcast" -> broadcast
                "isBroadcasterMode", "isGuestMode", "onInputTouch" -> false
                "onChatMessage" -> messages.add((args!![0] as SnsChatMessage).text).let { }
                else -> null
            }
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            FrameLayout(inflater.context).apply { id = View.generateViewId() }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            childFragmentManager.beginTransaction().add(view.id, ChatInputFragment(), "chat_input").commit()
        }
    }

    companion object {
        inline fun <reified T> proxy(crossinline answer: (String, Array<Any?>?) -> Any?): T =
            Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { self, method, args ->
                when (method.name) {
                    "hashCode" -> System.identityHashCode(self)
                    "equals" -> self === args!![0]
                    "toString" -> T::class.java.simpleName
                    else -> answer(method.name, args)
                }
            } as T

        @BeforeClass
        @JvmStatic
        fun countryCheck() {
            SignedInHome.pointTheCountryCheckHere()
        }
    }
}
