/*
 * Supplies the card the teaser view adds each time the state brings a different resource.
 */
package de.renmezo.oasisplayer.oasisui.nextvideoteaser

import android.content.Context
import de.renmezo.oasisplayer.player_api.ContentResource

interface OasisNextVideoTeaserItemProvider {
    fun createItem(context: Context, resource: ContentResource): OasisNextVideoTeaserItem
}
