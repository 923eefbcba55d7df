/*
 * Three perspective values, front, left and right, with no behaviour attached.
 */
package de.renmezo.eve_core.ui.component

enum class Perspective {
    FRONT,
    LEFT,
    RIGHT
}
