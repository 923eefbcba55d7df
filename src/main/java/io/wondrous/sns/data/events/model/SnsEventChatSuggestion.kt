/*
 * Schema name shared by both chat suggestion event bodies.
 */
package io.wondrous.sns.data.events.model

internal const val CHAT_SUGGESTIONS = "s_tmg_chat_suggestions"
