/*
 * Wraps the broadcast list; the JSON key items is read into broadcasts.
 */
package de.calrivex.broadcasts.client.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApiBroadcasts(
    @SerialName("items") val broadcasts: List<ApiBroadcast>
)
