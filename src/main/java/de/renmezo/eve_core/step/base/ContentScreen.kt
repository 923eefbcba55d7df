/*
 * Contract for a screen that can be shown, hidden and reset.
 */
package de.renmezo.eve_core.step.base

interface ContentScreen {

    fun show()

    fun hide()

    fun reset()

}
