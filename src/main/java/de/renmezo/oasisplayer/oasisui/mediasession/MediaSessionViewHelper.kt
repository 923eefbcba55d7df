/*
 * Follows which player is attached to a view and reports that player's media session through two
 * callbacks: onSessionAvailable when a session appears and onClearSession when it goes away. On
 * attach, one listener is registered on the player and any session that already exists is reported
 * at once. On detach, a held session is cleared first, then the listener is removed from the
 * stored player and both fields are reset.
 */
package de.renmezo.oasisplayer.oasisui.mediasession

import de.renmezo.oasisplayer.InternalOasisApi
import de.renmezo.oasisplayer.oasisui.ViewPlayerHolder
import de.renmezo.oasisplayer.player_api.OasisPlayer

@InternalOasisApi
class MediaSessionViewHelper(
        viewPlayerHolder: ViewPlayerHolder,
        private val onSessionAvailable: (session: OasisMediaSession) -> Unit,
        private val onClearSession: (session: OasisMediaSession) -> Unit
) {
    private var player: OasisPlayer? = null
    private var mediaSession: OasisMediaSession? = null

    private val mediaSessionListener = object : OasisPlayer.MediaSessionListener {
        override fun onSessionCreated(mediaSession: OasisMediaSession) {
            this@MediaSessionViewHelper.mediaSession = mediaSession
            onSessionAvailable(mediaSession)
        }

        override fun onSessionReleased(mediaSession: OasisMediaSession) {
            this@MediaSessionViewHelper.mediaSession = null
            onClearSession(mediaSession)
        }
    }

    init {
        viewPlayerHolder.listeners.add(object : ViewPlayerHolder.Listener {
            override fun onPlayerAttached(player: OasisPlayer) {
                player.mediaSessionListeners.add(mediaSessionListener)
                // Covers a session created before the player was attached, which the listener
                // would otherwise never be told about.
                player.mediaSession?.let { mediaSessionListener.onSessionCreated(it) }
                this@MediaSessionViewHelper.player = player
            }

            override fun onPlayerDetached(player: OasisPlayer) {
                // Clears the session through the callback before the fields are reset, so the
                // receiver sees the session that is going away.
                mediaSession?.let { onClearSession(it) }
                mediaSession = null
                // Removal uses the stored player field, not the player passed to this method.
                this@MediaSessionViewHelper.player?.mediaSessionListeners?.remove(mediaSessionListener)
                this@MediaSessionViewHelper.player = null
            }
        })
    }
}
