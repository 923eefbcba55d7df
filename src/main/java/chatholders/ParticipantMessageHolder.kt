package chatholders

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.broadcast.chat.ParticipantChatMessage
import io.wondrous.sns.ui.adapters.ChatMessageCallback

/**
 * A row with a participant's name and message. A highlighted message gets its highlight colour
 * behind the row until the highlight is cleared. A tap on the row goes to the callback.
 */
open class ParticipantMessageHolder<T : ParticipantChatMessage>(
    view: View,
    protected val loader: ImageLoader?,
    protected val callback: ChatMessageCallback?
) : ChatMessageHolder<T>(view) {

    val containerView: View = view.findViewById(R.id.sns_chat_message_container)
    protected val nameView: TextView = view.findViewById(R.id.sns_chat_message_name)
    protected val messageView: TextView = view.findViewById(R.id.sns_chat_message_text)
    private val defaultNameColors = nameView.textColors

    init {
        view.setOnClickListener { callback?.onChatItemClick(it) }
    }

    override fun bind(msg: T) {
        val context = itemView.context
        nameView.text = msg.displayName
        if (msg.nameColorRes != 0) {
            nameView.setTextColor(ContextCompat.getColor(context, msg.nameColorRes))
        } else {
            nameView.setTextColor(defaultNameColors)
        }
        messageView.text = msg.text
        if (msg.isHighlighted && msg.highlightColorRes != 0) {
            containerView.setBackgroundColor(ContextCompat.getColor(context, msg.highlightColorRes))
        } else {
            clearHighlight()
        }
    }

    fun clearHighlight() {
        containerView.background = null
    }
}
