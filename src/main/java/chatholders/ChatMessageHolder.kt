package chatholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.wondrous.sns.data.model.broadcast.chat.ChatMessage

/**
 * A row of the broadcast chat list. The adapter binds a message into it and releases the message
 * when the row is recycled.
 */
abstract class ChatMessageHolder<T : ChatMessage>(view: View) : RecyclerView.ViewHolder(view) {

    open fun bind(msg: T) {}

    open fun release(msg: T) {}
}
