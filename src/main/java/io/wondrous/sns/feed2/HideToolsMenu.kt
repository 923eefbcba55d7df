/*
 * Holds one shared ToolsMenuVisibility built with the value false.
 */
package io.wondrous.sns.feed2

internal object HideToolsMenu : ToolsMenuVisibility(false)
