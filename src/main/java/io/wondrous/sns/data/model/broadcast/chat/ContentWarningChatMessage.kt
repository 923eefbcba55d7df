/*
 * Content-warning chat entry whose text and toString both return the warning, when one is set.
 */
package io.wondrous.sns.data.model.broadcast.chat

class ContentWarningChatMessage(
    val warning: String?,
) : ChatMessage {
    override val text
        get() = warning

    override fun toString(): String {
        return warning ?: super.toString()
    }
}
