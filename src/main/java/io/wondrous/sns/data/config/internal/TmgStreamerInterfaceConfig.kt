/*
 * Supplies streamer UI settings from a ConfigContainer. Three button sort orders come from
 * string-list experiments whose fallbacks are NextDateDefaults constants. Three flags are read
 * straight from the container, each with a false default.
 */
package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.NextDateDefaults
import io.wondrous.sns.data.config.StreamerInterfaceConfig
import io.wondrous.sns.data.experiment.StringListExperiment

internal class TmgStreamerInterfaceConfig(
    private val container: ConfigContainer = EmptyConfigContainer()
) : StreamerInterfaceConfig {
    /**
     * These are created once and shared across instances; only the container differs from one
     * instance to the next.
     */
    companion object {
        private val buttonsSort: StringListExperiment =
            StringListExperiment.create("streamerButtonsSort", NextDateDefaults.STREAMER_BUTTONS_DEFAULT_SORT)
        private val overflowSort: StringListExperiment =
            StringListExperiment.create(
                "streamerOverflowSort",
                NextDateDefaults.STREAMER_OVERFLOW_BUTTONS_DEFAULT_SORT
            )
        private val settingsSort: StringListExperiment =
            StringListExperiment.create("streamerSettingsSort", NextDateDefaults.STREAMER_SETTINGS_BUTTONS_DEFAULT_SORT)
    }

    override fun getStreamerSettingsSortOrder() = settingsSort.getValue(container)

    override fun getStreamerButtonsSortOrder() = buttonsSort.getValue(container)

    override fun getStreamerOverflowSortOrder() = overflowSort.getValue(container)

    /**
     * These custom getters re-read the container on each access, so this object caches no flag
     * value.
     */
    override val isAudioGiftSoundSupported get() = container.getBoolean("streamerAudioGiftSoundSupported", false)

    override val isHeartsEnabled get() = container.getBoolean("streamerHeartsEnabled", false)

    override val isMirrorCamViewEnabled get() = container.getBoolean("streamerMirrorCamViewEnabled", false)
}
