/*
 * Maps a broadcast to a streamer lane item, copying the streamer's name and image and turning
 * badge membership into the verified and trending flags.
 */
@file:JvmName("LaneItemKt")

package de.calrivex.home.ui.components.lane

import de.calrivex.broadcasts.domain.model.Badge
import de.calrivex.broadcasts.domain.model.Broadcast

fun Broadcast.toStreamerItem() = LaneItem.Streamer(
    id = id,
    name = streamer.name,
    imageUrl = streamer.profileImageUrl,
    viewersCount = totalViewers,
    isVerified = Badge.BRANDSAFE in badges,
    isTrending = Badge.TRENDING in badges,
    tags = tags,
)
