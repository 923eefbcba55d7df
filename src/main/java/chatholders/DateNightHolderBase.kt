package chatholders

import android.view.View
import android.widget.TextView
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.broadcast.chat.ChatMessage

/**
 * The row of a date night event: its text only.
 */
open class DateNightHolderBase<T : ChatMessage>(view: View) : ChatMessageHolder<T>(view) {

    private val messageView: TextView = view.findViewById(R.id.sns_chat_message_text)

    override fun bind(msg: T) {
        messageView.text = msg.text
    }
}
