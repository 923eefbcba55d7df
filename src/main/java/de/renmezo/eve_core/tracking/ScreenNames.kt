/*
 * Declares the ScreenNames singleton object, which has no members.
 */
package de.renmezo.eve_core.tracking

object ScreenNames
