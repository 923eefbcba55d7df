/*
 * Holds the payload key that ETSessionIdListener reads the session ID from.
 */
package de.jalrovik.easytracking

object ETConstKey {
    const val value: String = "value"
}
