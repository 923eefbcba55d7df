/*
 * Implements SharedChatApiConfig over a ConfigContainer that defaults to an EmptyConfigContainer.
 * Its companion holds one string-list experiment, created once and shared by every instance, whose
 * fallback is an empty list.
 */
package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.SharedChatApiConfig
import io.wondrous.sns.data.experiment.StringListExperiment

class TmgSharedChatApiConfig(
    private val container: ConfigContainer = EmptyConfigContainer()
) : SharedChatApiConfig {

    companion object {

        private val textMessageFeatureSources =
            StringListExperiment.create(
                "sharedChat.tmgApi.textMessage.featureSources",
                emptyList()
            )
    }
}
