/*
 * Clears the deep-link state held by VideoAppsSource through clearDeepLink; takes no parameters.
 */
package de.calrivex.videoapps.usecase

import de.calrivex.core.useCase.CommandUseCase
import de.calrivex.videoapps.source.VideoAppsSource

class VideoAppsDialogShown(
    private val videoAppsSource: VideoAppsSource
) : CommandUseCase {
    operator fun invoke() = videoAppsSource.clearDeepLink()
}
