package io.wondrous.sns.util

import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayout.Tab

/**
 * Filters tab selection callbacks such that onTabSwitched is called in their place, and only if a tab is switched. Does
 * not assume single selection mode is active
 */
abstract class SnsTabSwitchedListener : OnTabSelectedListener {
    @Volatile
    private var selectedTab: Tab? = null
    abstract fun onTabSwitched(selectedTab: Tab?, newTab: Tab?)

    /**
     * Relies on onTabUnselected for the old tab arriving just before onTabSelected for the new
     * one. Reading and clearing the stored tab means a selection with no preceding unselect, such
     * as the first one, is not reported.
     */
    override fun onTabSelected(tab: Tab?) {
        val selectedTab = selectedTab
        this.selectedTab = null

        // Ignore spurious notifications during tab reorder
        val tabCount: Int = tab?.parent?.tabCount?: 0
        val tabIndexRange = 0 until tabCount
        // Tab not repeatable
        // previous and new tabs that aren't null must be from the same view parent
        // previous and new tab index must be within real index range
        if (selectedTab != null
                && tab != null
                && selectedTab != tab
                && selectedTab.position != tab.position
                && selectedTab.parent?.let { tab.parent?.takeIf { parent -> parent == it } } != null
                && selectedTab.position in tabIndexRange
                && tab.position in tabIndexRange) {
            onTabSwitched(selectedTab, tab)
        }
    }

    override fun onTabUnselected(tab: Tab?) {
        selectedTab = tab
    }

    /**
     * Reselecting is not a switch, so any pending unselected tab is dropped.
     */
    override fun onTabReselected(tab: Tab?) {
        selectedTab = null
    }
}
