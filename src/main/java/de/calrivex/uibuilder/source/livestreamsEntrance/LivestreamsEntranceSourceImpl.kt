/*
 * Fetches the livestreams entrance from the API and maps its envelope into one LivestreamsEntrance
 * per collection.
 */
package de.calrivex.uibuilder.source.livestreamsEntrance

import de.calrivex.uibuilder.client.api.UIBuilderApi
import de.calrivex.uibuilder.domain.model.LivestreamsEntrance
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class LivestreamsEntranceSourceImpl(
    private val uiBuilderApi: UIBuilderApi,
) : LivestreamsEntranceSource {

    /**
     * A new cold flow is built on each read of this property. The request runs only on collection,
     * and an API error is thrown to the collector.
     */
    override val livestreamsEntrance: Flow<LivestreamsEntrance>
        get() = flow {
        val response = uiBuilderApi.getLivestreamsEntrance()
        val envelope = response.response.envelope
        emit(
            LivestreamsEntrance(
                displayName = envelope.displayName,
                description = envelope.description,
                videoDescription = envelope.videoDescription,
                videos = envelope.videos.map {
                    // Each API video becomes one Video holding its thumbnail and video URLs, in
                    // the same order.
                    LivestreamsEntrance.Video(
                        it.thumbnailUrl,
                        it.videoUrl,
                    )
                },
            ),
        )
    }
}
