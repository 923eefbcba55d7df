/*
 * Holds an optional show deep link and the click callback that receives it.
 */
package de.calrivex.home.ui.model

import de.calrivex.videoapps.domain.model.ShowDeepLinkInfo

data class VideoAppState(
    val showDeepLinkInfo: ShowDeepLinkInfo?,
    val onVideoAppButtonClicked: (ShowDeepLinkInfo) -> Unit
)
