package chatholders

import android.view.View
import android.widget.TextView
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.broadcast.chat.ChatMessage
import io.wondrous.sns.ui.ChatErrorMessage

/**
 * A row that shows only a message's text: stream descriptions, notices and errors (whose text is
 * a string resource).
 */
open class TextMessageHolder(view: View) : ChatMessageHolder<ChatMessage>(view) {

    protected val messageView: TextView = view.findViewById(R.id.sns_chat_message_text)

    override fun bind(msg: ChatMessage) {
        messageView.text = if (msg is ChatErrorMessage) itemView.context.getString(msg.messageResId) else msg.text
    }
}
