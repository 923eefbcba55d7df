/*
 * Holds the current deep link in one StateFlow that starts at null; showDeepLink replaces the
 * value and clearDeepLink resets it.
 */
package de.calrivex.videoapps.source

import de.calrivex.videoapps.domain.model.ShowDeepLinkInfo
import kotlinx.coroutines.flow.MutableStateFlow

class VideoAppsSourceImpl : VideoAppsSource {

    private val deepLinkState = MutableStateFlow<ShowDeepLinkInfo?>(null)

    /**
     * Returns the flow itself, so callers can also assign its value directly.
     */
    override fun getDeepLinkState(): MutableStateFlow<ShowDeepLinkInfo?> = deepLinkState

    override fun showDeepLink(info: ShowDeepLinkInfo) {
        deepLinkState.value = info
    }

    override fun clearDeepLink() {
        deepLinkState.value = null
    }
}
