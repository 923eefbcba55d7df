/*
 * Wraps a MenuItem with a flag that shows the row's new label.
 */
package io.wondrous.sns.livetools.adapter

import android.view.MenuItem

data class ToolsMenuItem(val menuItem: MenuItem, val isNew: Boolean = false)
