/*
 * Snapshot the teaser view renders: whether it is shown, which resource to show, and progress as a
 * (remaining, duration) pair.
 */
package de.renmezo.oasisplayer.oasisui.nextvideoteaser

import de.renmezo.oasisplayer.player_api.ContentResource

data class NextVideoTeaserState(
    val isVisible: Boolean = false,
    val contentResource: ContentResource? = null,
    val progress: Pair<Int, Int> = Pair(0,0),
)
