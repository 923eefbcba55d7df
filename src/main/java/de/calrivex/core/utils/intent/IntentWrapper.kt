/*
 * Abstraction for opening this app's system settings screen.
 */
package de.calrivex.core.utils.intent

interface IntentWrapper {

	fun openAppSettings()

}
