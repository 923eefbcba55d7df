/*
 * Holds the exposed id that, together with a non-blank image URL, selects the cover layout.
 */
package de.calrivex.interactions.ui.mapper

internal const val IMAGE_EXPOSED_TYPE_NAME = "image"
