/*
 * Common contract for chat entries: each exposes its text, which may be null.
 */
package io.wondrous.sns.data.model.broadcast.chat

interface ChatMessage {
    val text: String?
}
