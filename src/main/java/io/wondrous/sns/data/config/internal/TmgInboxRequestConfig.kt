/*
 * Implements InboxRequestConfig over a config container, adding no members of its own.
 */
package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.InboxRequestConfig

class TmgInboxRequestConfig(
    private val config: ConfigContainer = EmptyConfigContainer()
) : InboxRequestConfig
