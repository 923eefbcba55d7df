/*
 * Single-method callback that hands an implementer a session token as a string.
 */
package de.renmezo.mira_core

interface OnSessionUpdateListener {

    fun onSessionUpdated(token: String)
}
