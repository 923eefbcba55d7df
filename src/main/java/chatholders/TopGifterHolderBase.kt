package chatholders

import android.view.View
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.broadcast.chat.ParticipantChatMessage
import io.wondrous.sns.ui.adapters.ChatMessageCallback

/**
 * The participant row under a top gifter's join banner.
 */
open class TopGifterHolderBase<T : ParticipantChatMessage>(
    view: View,
    loader: ImageLoader?,
    callback: ChatMessageCallback?
) : ParticipantMessageHolder<T>(view, loader, callback)
