/*
 * The two places an image can come from: camera or gallery.
 */
package de.calrivex.coreUi.components

internal enum class ImageSource {
    CAMERA,
    GALLERY,
}
