/*
 * Outer JSON envelope whose response field holds the broadcast list wrapper.
 */
package de.calrivex.broadcasts.client.model

import kotlinx.serialization.Serializable

@Serializable
data class ApiBroadcastsResponse(
    val response: ApiBroadcasts
)
