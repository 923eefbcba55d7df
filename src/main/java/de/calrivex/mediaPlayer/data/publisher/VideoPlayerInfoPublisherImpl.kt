/*
 * Builds VideoPlayerData from three flows: one state flow for whether the player is active and two
 * event flows for the loading flag and the title. observe() combines their latest values, so it
 * emits nothing until every source has emitted at least once, and then emits again on any change.
 * The setters only emit into the matching flow.
 */
package de.calrivex.mediaPlayer.data.publisher

import de.calrivex.core.utils.createEventSharedFlow
import de.calrivex.core.utils.createStateSharedFlow
import de.calrivex.mediaPlayer.domain.model.VideoPlayerData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

class VideoPlayerInfoPublisherImpl : VideoPlayerInfoPublisher {
    private val flagFlow = createEventSharedFlow<Boolean>()
    private val activeFlow = createStateSharedFlow<Boolean>()
    private val titleFlow = createEventSharedFlow<String>()

    override fun observe(): Flow<VideoPlayerData> =
        combine(
            activeFlow,
            flagFlow,
            titleFlow,
        ) { isActive, isVisible, videoUrl ->
            VideoPlayerData(
                isActive = isActive,
                isVisible = isVisible,
                videoUrl = videoUrl,
            )
        }

    override suspend fun activate() = activeFlow.emit(true)

    override suspend fun setTitle(title: String) = titleFlow.emit(title)

    override suspend fun deactivate() = activeFlow.emit(false)

    override suspend fun setFlag(isLoading: Boolean) = flagFlow.emit(isLoading)
}
