/*
 * Callback a menu row invokes with its ToolsMenuItem when tapped.
 */
package io.wondrous.sns.livetools.adapter

interface OnMenuItemClickListener {
    fun onMenuItemClick(item: ToolsMenuItem)
}
