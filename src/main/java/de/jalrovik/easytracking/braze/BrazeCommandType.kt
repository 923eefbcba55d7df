/*
 * Command type strings that BrazeTracker routes to changeUser and logCustomEvent.
 */
package de.jalrovik.easytracking.braze

internal object BrazeCommandType {
    const val CHANGE_USER        = "changeUser"
    const val LOG_CUSTOM_EVENT   = "logCustomEvent"
}
