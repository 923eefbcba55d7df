/*
 * Closed set of tools-menu states, each with a fixed visible flag.
 */
package io.wondrous.sns.feed2

sealed class ToolsMenuVisibility constructor(val visible: Boolean)
