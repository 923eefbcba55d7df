/*
 * Serializable user with a name; the JSON key profilePic maps to profileImage.
 */
package de.calrivex.broadcasts.client.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApiBroadcastUser(
    val name: String,
    @SerialName("profilePic") val profileImage: ApiBroadcastProfileImage
)
