/*
 * Tools menu item that holds a fan count and a diamond count stored as a Long.
 */
package io.wondrous.sns.toolsmenu

data class StreamerStats(val fansCount: Int, val diamondsCount: Long) : ToolsMenuItem()
