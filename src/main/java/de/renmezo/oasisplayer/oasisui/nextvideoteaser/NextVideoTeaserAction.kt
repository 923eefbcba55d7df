/*
 * Actions the teaser view dispatches: play a given resource next, marked as automatic or
 * user-chosen, or dismiss the teaser.
 */
package de.renmezo.oasisplayer.oasisui.nextvideoteaser

import de.renmezo.oasisplayer.player_api.ContentResource

sealed class NextVideoTeaserAction {
    class PlayNext(val contentResource: ContentResource, val isAuto: Boolean) : NextVideoTeaserAction()
    object Dismiss : NextVideoTeaserAction()
}
