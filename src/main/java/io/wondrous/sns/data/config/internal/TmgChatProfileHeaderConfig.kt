/*
 * Declares a ChatProfileHeaderConfig that holds a ConfigContainer, an EmptyConfigContainer unless
 * one is passed.
 */
package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.config.ChatProfileHeaderConfig
import io.wondrous.sns.data.config.ConfigContainer

class TmgChatProfileHeaderConfig(
    private val config: ConfigContainer = EmptyConfigContainer()
) : ChatProfileHeaderConfig
