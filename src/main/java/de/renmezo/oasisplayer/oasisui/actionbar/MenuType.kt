/*
 * Chooses how an action menu is shown: as a bottom sheet or as a popup.
 */
package de.renmezo.oasisplayer.oasisui.actionbar

enum class MenuType {
    BOTTOM_SHEET,
    POPUP;
}
