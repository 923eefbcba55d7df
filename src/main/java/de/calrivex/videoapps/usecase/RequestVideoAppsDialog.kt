/*
 * Requests the video-apps dialog by passing a ShowDeepLinkInfo to the VideoAppsSource that
 * QueryVideoAppsDialog reads from.
 */
package de.calrivex.videoapps.usecase

import de.calrivex.core.useCase.CommandUseCaseWithParam
import de.calrivex.videoapps.domain.model.ShowDeepLinkInfo
import de.calrivex.videoapps.source.VideoAppsSource

class RequestVideoAppsDialog(
    private val videoAppsSource: VideoAppsSource
) : CommandUseCaseWithParam<ShowDeepLinkInfo> {
    /**
     * Returns whatever showDeepLink returns.
     */
    operator fun invoke(showDeepLinkInfo: ShowDeepLinkInfo) =
        videoAppsSource.showDeepLink(showDeepLinkInfo)
}
