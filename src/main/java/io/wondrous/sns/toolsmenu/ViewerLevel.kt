/*
 * Menu item wrapping the viewer level taken from profile metadata.
 */
package io.wondrous.sns.toolsmenu

import io.wondrous.sns.data.model.levels.UserLevel

data class ViewerLevel(
    val userLevel: UserLevel
) : ToolsMenuItem()
