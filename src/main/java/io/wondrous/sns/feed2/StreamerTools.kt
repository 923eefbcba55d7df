/*
 * Tools-menu state that is always visible.
 */
package io.wondrous.sns.feed2

object StreamerTools : ToolsMenuVisibility(true)
