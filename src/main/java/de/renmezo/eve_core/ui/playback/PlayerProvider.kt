/*
 * Builds one OasisEnvironment at construction, from a PlayerConfiguration that holds the playback
 * token. The companion keeps a shared instance that callers assign, and isInitialized reports
 * whether one is set.
 */
package de.renmezo.eve_core.ui.playback

import android.content.Context

import de.renmezo.oasisplayer.player_api.OasisEnvironment
import de.renmezo.oasisplayer.player_api.PlayerConfiguration

class PlayerProvider (context: Context, videoPlaybackToken: String) {
    val environment: OasisEnvironment

    init {
        val conf = PlayerConfiguration(videoPlaybackToken)
        environment = OasisEnvironment(context, conf)
    }

    companion object {
        var instance: PlayerProvider? = null

        val isInitialized: Boolean
            get() = instance != null
    }

}
