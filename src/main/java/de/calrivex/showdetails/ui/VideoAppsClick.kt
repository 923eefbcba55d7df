/*
 * Passes the given deep link info to the view model's requestVideoAppsDialog.
 */
package de.calrivex.showdetails.ui

import de.calrivex.videoapps.domain.model.ShowDeepLinkInfo

suspend fun videoAppsClick(viewModel: ShowDetailsViewModel, deepLinkInfo: ShowDeepLinkInfo) {
    viewModel.requestVideoAppsDialog(deepLinkInfo)
}
