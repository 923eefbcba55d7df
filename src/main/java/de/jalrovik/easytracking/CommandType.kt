/*
 * Holds the command type string that BaseTracker.process treats as enable.
 */
package de.jalrovik.easytracking

object CommandType {
    const val ENABLE = "enable"
}
