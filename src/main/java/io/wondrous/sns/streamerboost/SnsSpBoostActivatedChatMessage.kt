/*
 * Adapts a boost-activated event to the chat message interface. The name is the broadcast id, and
 * the date and user are the stored creation time and participant. Display name, subtitle and full
 * name are always null.
 */
package io.wondrous.sns.streamerboost

import io.wondrous.sns.data.model.BadgeInfo
import io.wondrous.sns.data.model.SnsChat
import io.wondrous.sns.data.model.SnsChatMessage
import java.util.Date

/**
 * Local [SnsChatMessage] representation of a boost activated event.
 *
 * @property broadcastId the broadcastId that "owns" this chat message
 */
internal data class SnsSpBoostActivatedChatMessage(
    val broadcastId: String,
    val chat: SnsChat,
    val chatParticipant: BadgeInfo,
    val createdAt: Date,
    val boostDuration: Long,
    val itemName: String
) : SnsChatMessage {
    override fun getName(): String = broadcastId

    override fun getDate(): Date = createdAt

    override fun getDisplayName(): String? = null

    override fun getUser(): BadgeInfo = chatParticipant

    override fun getSubtitle(): String? = null

    override fun getFullName(): String? = null

    /**
     * Constant type tag shared by every boost-activated message; getText below always returns an
     * empty string.
     */
    override fun getType(): String = "streamer-sp-boost-activated"

    override fun getText(): String = ""
}
