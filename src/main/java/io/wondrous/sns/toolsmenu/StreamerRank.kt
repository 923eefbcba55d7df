/*
 * Tools menu item that holds a UserLevel, with no title, icon or route.
 */
package io.wondrous.sns.toolsmenu

import io.wondrous.sns.data.model.levels.UserLevel

data class StreamerRank(val userLevel: UserLevel) : ToolsMenuItem()
