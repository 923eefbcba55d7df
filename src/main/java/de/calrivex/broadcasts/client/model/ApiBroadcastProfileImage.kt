/*
 * Profile image URL decoded from the "square" key; may be null.
 */
package de.calrivex.broadcasts.client.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApiBroadcastProfileImage(
    @SerialName("square") val squareImageUrl: String?
)
