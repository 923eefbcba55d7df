/*
 * Implements SharedChatConfig over an injected or empty ConfigContainer. It keeps two string-list
 * experiments in its companion, so they are created once and shared by all instances.
 */
package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.SharedChatConfig
import io.wondrous.sns.data.experiment.StringListExperiment

internal class TmgSharedChatConfig(private val container: ConfigContainer = EmptyConfigContainer()) : SharedChatConfig {

    companion object {
        /**
         * Both experiments use createDefault, so their fallback value comes from
         * StringListExperiment and is not set in this class.
         */
        private val sharedChatCrossNetworkCompatibilityEnabled =
            StringListExperiment.createDefault("sharedChat.crossNetworkCompatibility.enabled")

        private val sharedChatCrossNetworkCompatibility =
            StringListExperiment.createDefault("sharedChat.crossNetworkCompatibility.stickers")
    }
}
