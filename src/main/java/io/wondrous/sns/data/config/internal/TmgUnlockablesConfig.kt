/*
 * Maps unlockables tab tags and the unlock source onto string and string-list experiments, which
 * are read from the container on each call. A tab name chooses which tag list to return, and one
 * string setting chooses the UnlockSource.
 */
package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.UnlockablesConfig
import io.wondrous.sns.data.experiment.StringExperiment
import io.wondrous.sns.data.experiment.StringListExperiment

class TmgUnlockablesConfig(private val container: ConfigContainer = EmptyConfigContainer()) : UnlockablesConfig {

    override fun getUnlockables(tag: String?): List<String> {
        // A null or unknown tag, including one that differs only in case, returns an empty list.
        // With nothing configured, "exclusive" yields ["unlockable"].
        return when(tag) {
            "popular" -> popularTags.getValue(container)
            "exclusive" -> exclusiveTags.getValue(container)
            "recent" -> recentTags.getValue(container)
            "testing" -> testingTags.getValue(container)
            else -> emptyList()
        }
    }

    override fun getPreviewUnlockables(): List<String> {
        return tabsOrder.getValue(container)
    }

    override fun getUnlockSource(): UnlockablesConfig.UnlockSource {
        // Only "vip" and "inventory" select a single source. The default "both", a null, or any
        // other value falls through to DUAL_READ.
        return when (unlockedBy.getValue(container)) {
            "vip" -> UnlockablesConfig.UnlockSource.VIP_ONLY
            "inventory" -> UnlockablesConfig.UnlockSource.INVENTORY_ONLY
            else -> UnlockablesConfig.UnlockSource.DUAL_READ
        }
    }

    companion object {
        /**
         * The fallback order holds only the popular tab.
         */
        private val tabsOrder =
            StringListExperiment.create("unlockables.tabs.order.live", listOf("popular"))
        private val popularTags =
            StringListExperiment.create("unlockables.tabs.tags.popular", listOf("popular"))
        private val exclusiveTags =
            StringListExperiment.create("unlockables.tabs.tags.exclusive", listOf("unlockable"))
        private val recentTags =
            StringListExperiment.create("unlockables.tabs.tags.recent", listOf("recent"))
        private val testingTags =
            StringListExperiment.create("unlockables.tabs.tags.testing", listOf("testing"))
        private val unlockedBy =
            StringExperiment.create("unlockables.unlockedBy", "both")
    }
}
