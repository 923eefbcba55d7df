/*
 * Declares a ChatSuggestionConfig that keeps a ConfigContainer, an EmptyConfigContainer by
 * default.
 */
package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.config.ChatSuggestionConfig
import io.wondrous.sns.data.config.ConfigContainer

class TmgChatSuggestionConfig(
    private val config: ConfigContainer = EmptyConfigContainer()
) : ChatSuggestionConfig
