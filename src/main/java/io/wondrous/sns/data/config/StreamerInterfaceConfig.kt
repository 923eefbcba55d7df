package io.wondrous.sns.data.config

/**
 * Tabs in all three lists are identified by plain string names.
 */
interface StreamerInterfaceConfig {
    fun getPinnedTabs(): List<String>

    fun getHiddenTabs(): List<String>

    fun getVisibleTabs(): List<String>
}
