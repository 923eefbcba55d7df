/*
 * Keeps one PlayerState and answers OasisPlayerClient calls by replacing it with an updated copy,
 * while the view, lifecycle, loading, event and teardown calls do nothing. Every changing call
 * goes through copy(...) or setPlayerState, so getPlayerState returns whatever the latest call
 * stored.
 */
package de.renmezo.oasisplayer.player_api

import android.view.View
import androidx.lifecycle.LifecycleOwner
import de.renmezo.oasisplayer.InternalOasisApi
import de.renmezo.oasisplayer.oasiscore.OasisCoreEvent
import de.renmezo.oasisplayer.widget.video.PlayerView
import kotlinx.serialization.json.JsonElement

/**
 * Stub client that only keeps track of the player state
 */
@InternalOasisApi
class BootstrapClient(private var playerState: OasisPlayer.PlayerState = OasisPlayer.PlayerState()) : OasisPlayerClient {
    /**
     * Read from the current state, so this reflects the last setPlaylistIndex or setPlayerState
     * call.
     */
    override val playlistIndex: Int?
        get() = playerState.playlistIndex

    override fun attachPlayerView(playerView: PlayerView, enabled: Boolean) {
    }

    override fun detachPlayerView(releaseSurface: Boolean) {
    }

    override fun attachView(view: View) {
    }

    override fun release() {
    }

    override fun loadContent(contentResource: ContentResource) {
    }

    override fun setAutoPlay(autoPlay: Boolean) {
    }

    override fun bindLifecycle(owner: LifecycleOwner?) {
        
    }

    override fun getPlayerState(): OasisPlayer.PlayerState {
        return playerState
    }

    override fun play() {
        // Only the playWhenReady flag changes; nothing starts playing.
        playerState = playerState.copy(playWhenReady = true)
    }

    override fun setFullscreen(fullscreen: Boolean) {
        playerState = playerState.copy(audioOnly = fullscreen)
    }

    /**
     * Replaces the whole state, which drops earlier play, mute or playlist changes.
     */
    override fun setPlayerState(playerState: OasisPlayer.PlayerState) {
        this.playerState = playerState
    }

    override fun setPlaylist(contentResources: List<ContentResource>) {
        playerState = playerState.copy(contentResources = contentResources)
    }

    override fun mute() {
        playerState = playerState.copy(muted = true)
    }

    override fun unmute() {
        playerState = playerState.copy(muted = false)
    }

    override fun pause() {
        playerState = playerState.copy(playWhenReady = false)
    }

    /**
     * The index is stored as given and not checked against contentResources; with two items,
     * setPlaylistIndex(5) still stores 5.
     */
    override fun setPlaylistIndex(i: Int) {
        playerState = playerState.copy(playlistIndex = i)
    }

    override fun stop() {

    }

    override fun addEventListener(event: OasisCoreEvent, handler: (Map<String, JsonElement>?) -> Unit) {
    }

    override suspend fun destroy(reason: String?) {
    }
}
