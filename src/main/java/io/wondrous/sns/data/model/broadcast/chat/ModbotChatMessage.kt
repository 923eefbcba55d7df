/*
 * Modbot chat entry; toString gives the text, or the default string when text is null.
 */
package io.wondrous.sns.data.model.broadcast.chat

class ModbotChatMessage(
    override val text: String?,
) : ChatMessage {

    override fun toString(): String {
        return text ?: super.toString()
    }
}
