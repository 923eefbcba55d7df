package io.wondrous.sns.streamerboost

import io.wondrous.sns.data.model.SnsChat

/**
 * Local [SnsChat] representation of a boost activated.
 *
 * @property broadcastId the broadcastId that "owns" this chat
 */
internal data class SnsSpBoostActivatedChat(
    private val broadcastId: String,
    val isPrivate: Boolean = false
) : SnsChat {
    /**
     * The broadcast id doubles as the chat name; isPrivate has no effect on it.
     */
    override val name: String
        get() = broadcastId
}
