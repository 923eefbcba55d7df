/*
 * Declares an empty object with no members or state.
 */
package de.renmezo.eve_core.ui.util

object GradientUtils
