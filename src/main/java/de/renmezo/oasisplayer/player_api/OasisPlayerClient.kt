/*
 * Declares the operations a player client offers: getting and setting state, attaching views and
 * player views, loading content and playlists, controlling playback and mute, fullscreen,
 * lifecycle binding, event listeners, release and a suspending destroy.
 */
package de.renmezo.oasisplayer.player_api

import android.view.View
import androidx.lifecycle.LifecycleOwner
import de.renmezo.oasisplayer.oasiscore.OasisCoreEvent
import de.renmezo.oasisplayer.widget.video.PlayerView
import kotlinx.serialization.json.JsonElement

interface OasisPlayerClient {
    fun getPlayerState(): OasisPlayer.PlayerState
    fun setPlayerState(playerState: OasisPlayer.PlayerState)

    fun attachView(view: View)
    fun release()
    fun loadContent(contentResource: ContentResource)
    fun setAutoPlay(shouldAutoPlay: Boolean)
    fun bindLifecycle(lifecycleOwner: LifecycleOwner?)

    /**
     * Tears the client down. Suspends, so unlike loadContent it must be called from a coroutine or
     * another suspend function.
     */
    suspend fun destroy(reason: String?)

    fun setPlaylist(playlist: List<ContentResource>)

    /**
     * Nullable, so callers must handle the case where no index is available.
     */
    val playlistIndex: Int?

    fun setPlaylistIndex(index: Int)

    fun play()

    fun pause()

    fun stop()

    fun mute()

    fun unmute()

    /**
     * The listener receives a nullable map of JSON fields for each emitted event.
     */
    fun addEventListener(event: OasisCoreEvent, listener: (Map<String, JsonElement>?) -> Unit)

    fun setFullscreen(fullscreen: Boolean)

    fun attachPlayerView(playerView: PlayerView, fullscreen: Boolean)

    fun detachPlayerView(releaseSurface: Boolean)
}
