/*
 * Exposes the video-apps deep-link state held by VideoAppsSource as a flow.
 */
package de.calrivex.videoapps.usecase

import de.calrivex.core.useCase.QueryUseCase
import de.calrivex.videoapps.domain.model.ShowDeepLinkInfo
import de.calrivex.videoapps.source.VideoAppsSource
import kotlinx.coroutines.flow.Flow

class QueryVideoAppsDialog(
    private val videoAppsSource: VideoAppsSource
) : QueryUseCase<ShowDeepLinkInfo> {
    /**
     * The flow's element type is nullable, so collectors must handle null.
     */
    operator fun invoke(): Flow<ShowDeepLinkInfo?> = videoAppsSource.getDeepLinkState()
}
