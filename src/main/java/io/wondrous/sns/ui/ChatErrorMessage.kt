package io.wondrous.sns.ui

import androidx.annotation.StringRes
import io.wondrous.sns.data.model.broadcast.chat.ChatMessage

/**
 * A notice of the chat itself (an error or information), shown in the list as the string
 * [messageResId].
 */
class ChatErrorMessage(@StringRes val messageResId: Int) : ChatMessage {
    override val text: String?
        get() = null
}
