/*
 * Contract for a video player state publisher: observers read VideoPlayerData while suspend
 * setters feed the active, flag and title values.
 */
package de.calrivex.mediaPlayer.data.publisher

import de.calrivex.core.publisher.Observable
import de.calrivex.mediaPlayer.domain.model.VideoPlayerData

interface VideoPlayerInfoPublisher :Observable<VideoPlayerData> {
    suspend fun activate()
    suspend fun deactivate()
    suspend fun setFlag(isLoading: Boolean)
    suspend fun setTitle(title: String)
}
