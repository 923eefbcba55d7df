/*
 * Contract for holding one optional deep-link target that callers can set, clear and observe.
 */
package de.calrivex.videoapps.source

import de.calrivex.videoapps.domain.model.ShowDeepLinkInfo
import kotlinx.coroutines.flow.MutableStateFlow

interface VideoAppsSource {
    fun getDeepLinkState(): MutableStateFlow<ShowDeepLinkInfo?>
    fun showDeepLink(info: ShowDeepLinkInfo)
    fun clearDeepLink()
}
