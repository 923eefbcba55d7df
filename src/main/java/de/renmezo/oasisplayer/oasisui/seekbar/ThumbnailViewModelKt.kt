/*
 * Default ThumbnailState that thumbnailFlow emits when no seek preview applies.
 */
package de.renmezo.oasisplayer.oasisui.seekbar

val emptyState = ThumbnailState()
