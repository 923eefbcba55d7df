/*
 * Exposes the levels feature flags and level asset settings by reading experiments from the given
 * ConfigContainer, which defaults to an EmptyConfigContainer. Two master flags, streamer and
 * viewer, gate every "Active" method: each one ANDs its master flag with one placement flag. The
 * plain "Enabled" methods read a single placement flag without its master, so the two kinds can
 * disagree. Every experiment is a companion singleton keyed by a "levels." string, so all
 * instances share the same definitions and differ only by container. The two string settings and
 * the gradient category list are returned without any gating.
 */
package io.wondrous.sns.data.config.internal

import android.annotation.SuppressLint
import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.LevelsConfig
import io.wondrous.sns.data.experiment.BooleanExperiment
import io.wondrous.sns.data.experiment.StringExperiment
import io.wondrous.sns.data.experiment.StringListExperiment
import io.wondrous.sns.data.experiment.variant.BooleanVariant
import io.wondrous.sns.data.model.levels.LevelGiftPillCategory

internal class TmgLevelsConfig(private val configContainer: ConfigContainer = EmptyConfigContainer()) :
    LevelsConfig {

    companion object {
        /**
         * Shared default for all twelve Boolean experiments below, so changing it changes the
         * default of every levels flag at once.
         */
        private val variant = BooleanVariant.OFF

        /**
         * The default is null, so getAssetsBaseUrl can return null and callers must handle it.
         */
        private val assetsBaseUrl = StringExperiment.create("levels.assetsBaseUrl", null)
        private val streamerEnabled = BooleanExperiment.create("levels.streamer.enabled", variant)
        /**
         * Turns off the lint check with this id for this one property only.
         */
        @SuppressLint("ConfigSchemaMissing")
        private val streamerProfilePlacementEnabled =
            BooleanExperiment.create("levels.streamer.profilePlacementEnabled", variant)
        private val streamerEndBroadcastPlacementEnabled =
            BooleanExperiment.create("levels.streamer.endBroadcastPlacementEnabled", variant)
        private val streamerOverflowMenuButtonEnabled =
            BooleanExperiment.create("levels.streamer.overflowMenuButtonEnabled", variant)
        private val viewerEnabled = BooleanExperiment.create("levels.viewer.enabled", variant)
        private val viewerChatEnabled =
            BooleanExperiment.create("levels.viewer.chat.enabled", variant)
        private val viewerGiftPillEnabled =
            BooleanExperiment.create("levels.viewer.giftPill.enabled", variant)
        /**
         * The default is a list holding only the DEFAULT category's string.
         */
        private val viewerGiftPillUseGradientPill =
            StringListExperiment.create(
                "levels.viewer.giftPill.useGradientPill",
                listOf(LevelGiftPillCategory.DEFAULT.getCategory())
            )
        private val viewerProfilePlacementEnabled =
            BooleanExperiment.create("levels.viewer.profilePlacementEnabled", variant)
        private val viewerStreamerProfilePlacementEnabled =
            BooleanExperiment.create("levels.viewer.streamerProfilePlacementEnabled", variant)
        private val viewerOverflowMenuButtonEnabled =
            BooleanExperiment.create("levels.viewer.overflowMenuButtonEnabled", variant)
        private val viewerGiftMenuProgressEnabled =
            BooleanExperiment.create("levels.viewer.giftMenuProgressEnabled", variant)
        private val viewerGrantedXpEnabled =
            BooleanExperiment.create("levels.viewer.grantedXp.enabled", variant)
        private val viewerGrantedXpBackgroundUrl =
            StringExperiment.create("levels.viewer.grantedXp.backgroundUrl", null)
    }

    /**
     * This is the streamer master flag that each streamer "Active" method combines with its own
     * flag.
     */
    override fun isStreamerEnabled() = streamerEnabled.isOn(configContainer)

    override fun getAssetsBaseUrl(): String? = TmgLevelsConfig.assetsBaseUrl.getValue(configContainer)

    override fun isViewerEnabled(): Boolean = viewerEnabled.isOn(configContainer)

    override fun getViewerGrantedXpBackgroundUrl(): String? =
        TmgLevelsConfig.viewerGrantedXpBackgroundUrl.getValue(configContainer)

    /**
     * The && short-circuits, so the sub-flag is only read when viewers are enabled. For example,
     * viewer off and grantedXp on gives false.
     */
    override fun isViewerGrantedXpActive() = isViewerEnabled() && viewerGrantedXpEnabled.isOn(configContainer)

    override fun isStreamerEndBroadcastActive() = isStreamerEnabled() && streamerEndBroadcastPlacementEnabled.isOn(configContainer)

    override fun isStreamerProfileActive() = isStreamerEnabled() && streamerProfilePlacementEnabled.isOn(configContainer)

    override fun isViewerProfileActive() = isViewerEnabled() && viewerProfilePlacementEnabled.isOn(configContainer)

    override fun isViewerChatActive() = isViewerEnabled() && viewerChatEnabled.isOn(configContainer)

    /**
     * This is not gated by isViewerEnabled, so the categories come back even when viewers are off.
     */
    override fun getGiftPillGradientCategories(): List<String> {
        return viewerGiftPillUseGradientPill.getValue(configContainer)
    }

    override fun isViewerStreamerProfileActive(): Boolean {
        return isViewerEnabled() && viewerStreamerProfilePlacementEnabled.isOn(configContainer)
    }

    override fun isViewerOverflowMenuActive(): Boolean {
        return isViewerEnabled() && viewerOverflowMenuButtonEnabled.isOn(configContainer)
    }

    override fun isStreamerOverflowMenuActive(): Boolean {
        return isStreamerEnabled() && streamerOverflowMenuButtonEnabled.isOn(configContainer)
    }

    override fun isViewerGiftPillActive(): Boolean {
        return isViewerEnabled() && viewerGiftPillEnabled.isOn(configContainer)
    }

    override fun isViewerGiftMenuActive(): Boolean {
        // The operands are in reverse order compared with the other Active methods. The Boolean
        // result is the same; only the order of reads differs.
        return viewerGiftMenuProgressEnabled.isOn(configContainer) && isViewerEnabled()
    }

    /**
     * This reads the flag alone. It can be true while isViewerGiftPillActive is false because the
     * viewer master is off.
     */
    fun isViewerGiftPillEnabled(): Boolean {
        return viewerGiftPillEnabled.isOn(configContainer)
    }

    fun isViewerGiftMenuProgressEnabled(): Boolean {
        return viewerGiftMenuProgressEnabled.isOn(configContainer)
    }

    fun isViewerChatEnabled(): Boolean {
        return viewerChatEnabled.isOn(configContainer)
    }

    fun isViewerGrantedXpEnabled(): Boolean {
        return viewerGrantedXpEnabled.isOn(configContainer)
    }

    fun isViewerOverflowMenuButtonEnabled(): Boolean {
        return viewerOverflowMenuButtonEnabled.isOn(configContainer)
    }

    fun isStreamerOverflowMenuButtonEnabled(): Boolean {
        return streamerOverflowMenuButtonEnabled.isOn(configContainer)
    }

    fun isStreamerEndBroadcastPlacementEnabled(): Boolean {
        return streamerEndBroadcastPlacementEnabled.isOn(configContainer)
    }

    fun isStreamerProfilePlacementEnabled(): Boolean {
        return streamerProfilePlacementEnabled.isOn(configContainer)
    }

    fun isViewerProfilePlacementEnabled(): Boolean {
        return viewerProfilePlacementEnabled.isOn(configContainer)
    }

    fun isViewerStreamerProfilePlacementEnabled(): Boolean {
        return viewerStreamerProfilePlacementEnabled.isOn(configContainer)
    }
}
