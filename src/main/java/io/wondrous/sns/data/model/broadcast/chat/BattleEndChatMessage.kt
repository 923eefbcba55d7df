/*
 * Battle-end chat entry whose non-null battle message is its chat text.
 */
package io.wondrous.sns.data.model.broadcast.chat

data class BattleEndChatMessage(val battleMessage: String) : ChatMessage {
    override val text: String?
        get() = battleMessage
}
