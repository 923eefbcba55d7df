/*
 * Defines the modular profile experiments as companion singletons, each bound to a
 * "modularProfile." key with its default, alongside the ConfigContainer given at construction. The
 * enabled, dismiss-after-chat, persist-thread-link, like-auto-keyboard, cursor-blink,
 * separated-input and crop-parameter flags default to OFF. The like-comment view, text input and
 * favorites flags default to ON. The character limit defaults to 400. The source order list uses
 * createDefault with only its key, so its default comes from StringListExperiment itself. Because
 * the experiments live in the companion object, every instance shares the same definitions and
 * only the container differs.
 */
package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.ModularProfileConfig
import io.wondrous.sns.data.experiment.BooleanExperiment
import io.wondrous.sns.data.experiment.IntegerExperiment
import io.wondrous.sns.data.experiment.StringListExperiment
import io.wondrous.sns.data.experiment.variant.BooleanVariant

class TmgModularProfileConfig(
    private val configContainer: ConfigContainer = EmptyConfigContainer()
) : ModularProfileConfig {

    companion object {
        private val enabledExperiment =
            BooleanExperiment.create("modularProfile.enabled", BooleanVariant.OFF)
        private val dismissProfileAfterChatIsSentExperiment =
            BooleanExperiment.create(
                "modularProfile.dismissProfileAfterChatSend",
                BooleanVariant.OFF
            )
        private val persistThreadLinkExperiment =
            BooleanExperiment.create("modularProfile.persistChatThreadLink", BooleanVariant.OFF)
        private val likeAutoShowKeyboardExperiment =
            BooleanExperiment.create("modularProfile.likeAutoShowKeyboard", BooleanVariant.OFF)
        private val likeCommentViewEnabledExperiment =
            BooleanExperiment.create("modularProfile.likeCommentViewEnabled", BooleanVariant.ON)
        private val textInputEnabledExperiment =
            BooleanExperiment.create("modularProfile.textInputEnabled", BooleanVariant.ON)
        private val textInputCursorAutoBlinkExperiment =
            BooleanExperiment.create("modularProfile.textInputCursorAutoBlink", BooleanVariant.OFF)
        /**
         * Unlike the Boolean experiments, the default 400 is passed before the key here, so keep
         * this argument order when editing.
         */
        private val textInputCharacterLimitExperiment =
            IntegerExperiment.create(400, "modularProfile.textInputCharacterLimit")
        private val textInputSeparatedExperiment =
            BooleanExperiment.create("modularProfile.textInputSeparated", BooleanVariant.OFF)
        private val sendCarouselCropParamExperiment =
            BooleanExperiment.create("modularProfile.sendCropParam", BooleanVariant.OFF)
        private val favoritesEnabledExperiment =
            BooleanExperiment.create("modularProfile.favoriteEnabled", BooleanVariant.ON)
        private val sourceDefaultOrderExperiment =
            StringListExperiment.createDefault("modularProfile.source.default.order")
    }
}
