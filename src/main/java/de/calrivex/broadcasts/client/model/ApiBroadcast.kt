/*
 * Decodes a broadcast entry of broadcast data plus its user, and converts it to the domain
 * Broadcast.
 */
package de.calrivex.broadcasts.client.model

import de.calrivex.broadcasts.domain.model.Badge
import de.calrivex.broadcasts.domain.model.Broadcast
import de.calrivex.broadcasts.domain.model.Streamer
import de.calrivex.broadcasts.domain.model.Tag
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApiBroadcast(
    @SerialName("broadcast") val broadcastData: ApiBroadcastData,
    val user: ApiBroadcastUser
) {
    fun toBroadcast(tagId: String): Broadcast {
        // Every tag gets the caller's tagId paired with its own name; null tags become an empty
        // list.
        val tags = broadcastData.tags?.map { Tag(tagId, it.name) } ?: emptyList()

        val badges =
            broadcastData.badges?.map { apiBadge ->
                Badge.values().find { it.type == apiBadge.type } ?: Badge.UNKNOWN
            } ?: emptyList()
        val streamer = Streamer(user.name, user.profileImage.squareImageUrl)
        return Broadcast(broadcastData.id, broadcastData.totalViewers, tags, badges, streamer)
    }
}
