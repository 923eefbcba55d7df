/*
 * The selection state a menu item shows: either a text value or an on/off switch.
 */
package de.renmezo.oasisplayer.oasisui.actionbar

sealed class Selection {
    data class Text(val text: String) : Selection()
    data class Switch(val checked: Boolean) : Selection()
}
