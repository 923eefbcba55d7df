/*
 * Declares a ChatListConfig that holds a ConfigContainer, an empty one by default.
 */
package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.config.ChatListConfig
import io.wondrous.sns.data.config.ConfigContainer

class TmgChatListConfig(private val config: ConfigContainer = EmptyConfigContainer()) : ChatListConfig
