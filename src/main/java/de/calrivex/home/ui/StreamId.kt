/*
 * Separates two kinds of stream identifier while exposing either one through the shared id
 * property.
 */
package de.calrivex.home.ui

sealed class StreamId(val id: String) {

	companion object {
		val EMPTY_BROADCAST_ID = BroadcastId("")
	}

	data class BroadcastId(val value: String) : StreamId(value)
	data class BroadcasterId(val value: String) : StreamId(value)
}
