/*
 * Creates an empty FrameLayout with a generated id and, once the view exists, adds
 * ChatInputFragment into it as a child. The page itself serves as the broadcast callback provider.
 * Tests reach the child through input and read the reported chat texts from messages.
 */
package io.wondrous.sns.chat.input

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import io.wondrous.sns.BroadcastCallbackHolder
import io.wondrous.sns.BroadcastCallbackProvider
import io.wondrous.sns.data.model.Broadcast
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.data.model.SnsChatMessage
import java.lang.reflect.Proxy

/**
 * Test helper: a stream page that hosts the chat input (tagged "chat_input") on Ada's broadcast
 * "b1" and is the broadcast callback of its parts; it keeps the chat messages it is told of.
 */
class StreamPage : Fragment(), BroadcastCallbackProvider {
    /**
     * Texts passed to onChatMessage, in the order they arrive.
     */
    val messages = mutableListOf<String>()
    /**
     * Null until the child transaction has run, or if the tag holds a fragment of another type.
     */
    val input get() = childFragmentManager.findFragmentByTag("chat_input") as? ChatInputFragment

    private val broadcast = object : Broadcast {
        override fun getObjectId() = "b1"
        override fun getBroadcastId() = "b1"
        override fun getUserDetails() = Profile("u-8", "sns", firstName = "Ada")
        override fun isActive() = true
        override fun getViewersCount() = 3
    }

    /**
     * A proxy also routes hashCode, equals and toString to this handler, so they are answered
     * here, with identity semantics. Methods not listed return null.
     */
    override val broadcastCallback: BroadcastCallbackHolder = Proxy.newProxyInstance(
        BroadcastCallbackHolder::class.java.classLoader, arrayOf(BroadcastCallbackHolder::class.java)
    ) { self, method, args ->
        when (method.name) {
            "hashCode" -> System.identityHashCode(self)
            "equals" -> self === args!![0]
            "toString" -> BroadcastCallbackHolder::class.java.simpleName
            "getBroadcast", "getCurrentBroadcast" -> broadcast
            "isBroadcasterMode", "isGuestMode", "onInputTouch" -> false
            "onChatMessage" -> messages.add((args!![0] as SnsChatMessage).text).let { }
            else -> null
        }
    } as BroadcastCallbackHolder

    /**
     * generateViewId gives the container an id, which the child transaction needs as its target.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        FrameLayout(inflater.context).apply { id = View.generateViewId() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // commit is asynchronous, so input stays null until the main looper runs the transaction.
        childFragmentManager.beginTransaction().add(view.id, ChatInputFragment(), "chat_input").commit()
    }
}
