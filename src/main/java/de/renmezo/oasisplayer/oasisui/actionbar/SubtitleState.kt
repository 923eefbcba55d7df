/*
 * Three states for a subtitle option: checked, unchecked, or hidden.
 */
package de.renmezo.oasisplayer.oasisui.actionbar

enum class SubtitleState {
    CHECKED,

    UNCHECKED,

    HIDDEN
}
