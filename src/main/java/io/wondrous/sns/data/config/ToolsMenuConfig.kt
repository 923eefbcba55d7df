package io.wondrous.sns.data.config

/**
 * Whether the tools menu is sortable, and the order of its items and of the overflow menu.
 */
interface ToolsMenuConfig {
    fun isSortableEnabled(): Boolean

    fun getToolsMenuSort(): ArrayList<ToolsMenuItemType>

    fun getOverflowMenu(): ArrayList<ToolsMenuItemType>
}
