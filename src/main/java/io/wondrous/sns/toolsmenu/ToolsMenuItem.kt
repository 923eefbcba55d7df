/*
 * Sealed root for all tools menu items, so a `when` over them can be exhaustive.
 */
package io.wondrous.sns.toolsmenu

sealed class ToolsMenuItem
