package chatholders

import android.view.View
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.broadcast.chat.ParticipantChatMessage
import io.wondrous.sns.ui.adapters.ChatMessageCallback

/**
 * The participant row of a viewer's level-up.
 */
open class ViewerLevelHolderBase<T : ParticipantChatMessage>(
    view: View,
    callback: ChatMessageCallback?,
    loader: ImageLoader?
) : ParticipantMessageHolder<T>(view, loader, callback)
