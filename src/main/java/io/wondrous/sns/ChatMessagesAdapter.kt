package io.wondrous.sns

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import chatholders.ChatMessageHolder
import chatholders.ParticipantMessageHolder
import chatholders.TextMessageHolder
import de.renmezo.calrivex.R
import io.wondrous.sns.chat.StreamTagChatMessage
import io.wondrous.sns.data.model.broadcast.chat.ChatMessage
import io.wondrous.sns.data.model.broadcast.chat.DateNightEventChatMessage
import io.wondrous.sns.data.model.broadcast.chat.ParticipantChatMessage
import io.wondrous.sns.livechat.DateNightEventHolder
import io.wondrous.sns.livechat.StreamTagMessageHolder
import io.wondrous.sns.livechat.TopGifterJoinHolder
import io.wondrous.sns.livechat.ViewerLevelUpHolder
import io.wondrous.sns.ui.adapters.ChatMessageCallback

/**
 * The broadcast chat's rows. The list of [messages] is changed by its host, which also tells the
 * adapter what changed. Each message gets the row of its kind: top gifter joins, viewer level-ups,
 * date night events and stream tags have their own, other participants' messages a name and text,
 * everything else its text.
 */
class ChatMessagesAdapter(
    var callback: ChatMessageCallback?,
    private val imageLoader: ImageLoader?
) : RecyclerView.Adapter<ChatMessageHolder<ChatMessage>>() {

    val messages: MutableList<ChatMessage> = ArrayList()

    val items: List<ChatMessage>
        get() = messages

    /** Whether the last participant message added was highlighted. */
    var lastMessageHighlighted = false

    fun getItem(position: Int): ChatMessage = messages[position]

    /** A message of the chat server's own goes in at the end of the list. */
    fun addServerChatMessage(message: ChatMessage) {
        messages.add(message)
        notifyItemInserted(messages.size - 1)
    }

    override fun getItemCount() = messages.size

    override fun getItemViewType(position: Int) = viewTypeOf(messages[position])

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatMessageHolder<ChatMessage> {
        val inflater = LayoutInflater.from(parent.context)
        val holder: ChatMessageHolder<*> = when (viewType) {
            TYPE_TOP_GIFTER_JOIN -> TopGifterJoinHolder<ParticipantChatMessage>(
                inflater.inflate(R.layout.sns_chat_message_top_gifter_join, parent, false), imageLoader!!, Forwarder())
            TYPE_VIEWER_LEVEL_UP -> ViewerLevelUpHolder<ParticipantChatMessage>(
                inflater.inflate(R.layout.sns_chat_message_viewer_level_up, parent, false), imageLoader!!, Forwarder())
            TYPE_DATE_NIGHT -> DateNightEventHolder<ChatMessage>(
                inflater.inflate(R.layout.sns_chat_message_text, parent, false), Forwarder())
            TYPE_STREAM_TAGS -> StreamTagMessageHolder(
                inflater.inflate(R.layout.sns_chat_message_stream_tags, parent, false), imageLoader!!)
            TYPE_PARTICIPANT -> ParticipantMessageHolder<ParticipantChatMessage>(
                inflater.inflate(R.layout.sns_chat_message_item, parent, false), imageLoader, Forwarder())
            else -> TextMessageHolder(inflater.inflate(R.layout.sns_chat_message_text, parent, false))
        }
        return holder as ChatMessageHolder<ChatMessage>
    }

    override fun onBindViewHolder(holder: ChatMessageHolder<ChatMessage>, position: Int) {
        holder.bind(messages[position])
    }

    override fun onViewRecycled(holder: ChatMessageHolder<ChatMessage>) {
        val position = holder.bindingAdapterPosition
        if (position != RecyclerView.NO_POSITION) {
            holder.release(messages[position])
        }
    }

    /**
     * Hands the rows' taps to the current [callback], which the host drops when its view goes.
     */
    private inner class Forwarder : ChatMessageCallback {
        override fun onChatItemClick(view: android.view.View) {
            callback?.onChatItemClick(view)
        }

        override fun onDateNightRequestHelpClicked() {
            callback?.onDateNightRequestHelpClicked()
        }
    }

    companion object {
        const val TYPE_TEXT = 0
        const val TYPE_PARTICIPANT = 1
        const val TYPE_TOP_GIFTER_JOIN = 2
        const val TYPE_VIEWER_LEVEL_UP = 3
        const val TYPE_DATE_NIGHT = 4
        const val TYPE_STREAM_TAGS = 5

        /** The kind of row that shows [message]. */
        @JvmStatic
        fun viewTypeOf(message: ChatMessage) = when (message) {
            is TopGifterJoinChatMessage -> TYPE_TOP_GIFTER_JOIN
            is ViewerLevelUpMessage -> TYPE_VIEWER_LEVEL_UP
            is ParticipantChatMessage -> TYPE_PARTICIPANT
            is DateNightEventChatMessage -> TYPE_DATE_NIGHT
            is StreamTagChatMessage -> TYPE_STREAM_TAGS
            else -> TYPE_TEXT
        }
    }
}
