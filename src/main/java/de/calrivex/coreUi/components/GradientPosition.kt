/*
 * Says which edge of an image gets the gradient overlay.
 */
package de.calrivex.coreUi.components

enum class GradientPosition {
    BOTTOM,
    TOP,
}
