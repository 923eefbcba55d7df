/*
 * Asks the view model to show the video-apps dialog for the deep-link info given at construction.
 */
package de.calrivex.home.ui

import de.calrivex.videoapps.domain.model.ShowDeepLinkInfo

internal class VideoAppsClickAction internal constructor(
  private val viewModel: HomeViewModel,
  private val info: ShowDeepLinkInfo,
) {

  suspend operator fun invoke() {
    viewModel.requestVideoAppsDialog(info)
  }
}
