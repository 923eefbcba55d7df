package chatholders

import android.view.View
import io.wondrous.sns.data.model.broadcast.chat.ChatMessage

/**
 * The row of the stream's tags.
 */
abstract class StreamTagHolderBase(view: View) : ChatMessageHolder<ChatMessage>(view) {

    abstract override fun bind(message: ChatMessage)
}
