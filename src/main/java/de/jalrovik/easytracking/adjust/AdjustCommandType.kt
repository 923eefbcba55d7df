/*
 * Holds the command type string that AdjustTracker dispatches to trackEvent.
 */
package de.jalrovik.easytracking.adjust

object AdjustCommandType {
    const val TRACK_EVENT = "trackEvent"
}
