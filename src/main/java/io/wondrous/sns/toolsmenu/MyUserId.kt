/*
 * Tools menu item that holds only the user's id string, with no title, icon or route.
 */
package io.wondrous.sns.toolsmenu

data class MyUserId(val id: String) : ToolsMenuItem()
