/*
 * Title text with a visibility flag; defaults to hidden with no title.
 */
package de.renmezo.oasisplayer.oasisui.seekbar

data class VideoTitleState(val isVisible: Boolean = false, val title: String = "")
