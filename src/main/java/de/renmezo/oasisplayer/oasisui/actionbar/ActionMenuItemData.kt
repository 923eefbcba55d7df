/*
 * Describes one action menu entry: its title, optional icon, nested sub-items, selection, tag,
 * click action, and whether clicking dismisses the menu.
 */
package de.renmezo.oasisplayer.oasisui.actionbar

import android.graphics.drawable.Drawable

data class ActionMenuItemData(
    val title: String,
    val icon: Drawable? = null,
    val subItems: List<ActionMenuItemData>? = null,
    val dismissOnClick: Boolean = true,
    val selection: Selection? = null,
    val tag: Any? = null,
    val isRoot: Boolean = false,
    val clickAction: (() -> Unit)? = null
)
