/*
 * Mirrors player UI state into an Android MediaSessionCompat and sends media-session commands back
 * into the player. The UiInterface is registered with the player during construction; each
 * setState rebuilds the playback state and metadata from reused builders and pushes them into the
 * session, while setActions stores the actions that the session callback calls. Each callback
 * first notifies the optional delegate and then calls the current UiActions, which do nothing
 * until the player supplies real ones.
 */
package de.renmezo.oasisplayer.oasisui.mediasession

import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import de.renmezo.oasisplayer.oasisui.EmptyUiActions
import de.renmezo.oasisplayer.oasisui.UiActions
import de.renmezo.oasisplayer.oasisui.UiInterface
import de.renmezo.oasisplayer.oasisui.UiState
import de.renmezo.oasisplayer.oasisui.currentResource
import de.renmezo.oasisplayer.player_api.OasisPlayer
import de.renmezo.oasisplayer.utils.Logger

/**
 * MediaSessionCompat used inside Oasis, updated via UiInterface - state and actions.
 */
class OasisMediaSession(
        val player: OasisPlayer,
        val mediaSession: MediaSessionCompat = MediaSessionCompat(player.environment.context, "OasisMediaSession")
) {
    /**
     * Latest state passed to setState; the skip callbacks read its playlistIndex, and it stays
     * null until the first state arrives.
     */
    var uiState: UiState? = null
    /**
     * Both builders are reused across updates, so a metadata key written earlier stays set unless
     * a later update overwrites it.
     */
    private val playbackStateBuilder = PlaybackStateCompat.Builder()
    private val metadataBuilder = MediaMetadataCompat.Builder()

    // used until setActions is called
    private var uiActions: UiActions = EmptyUiActions

    var delegate: OasisMediaSessionDelegate? = null

    val uiInterface = object : UiInterface {
        override fun setActions(value: UiActions) {
            this@OasisMediaSession.uiActions = value
        }

        override fun setState(state: UiState) {
            this@OasisMediaSession.uiState = state

            // Positions arrive in seconds as Double and the session takes milliseconds, so 12.5 s
            // becomes 12500; a null position is reported as 0.
            val positionLong = ((state.position ?: 0.0) * 1000).toLong()

            // An error takes precedence; buffering is reported whenever playback is not ready or
            // is stalling, and a ready state that is neither playing nor paused maps to
            // STATE_NONE.
            val mediaSessionPlaybackState = if (state.error != null) {
                PlaybackStateCompat.STATE_ERROR
            } else if (state.isReadyForPlayback && !state.isStalling) {
                if (state.isPlaying) {
                    PlaybackStateCompat.STATE_PLAYING
                } else if (state.isPaused) {
                    PlaybackStateCompat.STATE_PAUSED
                } else {
                    PlaybackStateCompat.STATE_NONE
                }
            } else {
                PlaybackStateCompat.STATE_BUFFERING
            }

            playbackStateBuilder.run {
                // Playback speed 1 together with the elapsedRealtime timestamp lets session
                // clients extrapolate the position between updates.
                setState(mediaSessionPlaybackState, positionLong, 1f, SystemClock.elapsedRealtime())
                // During ads the state advertises no transport actions at all.
                if (state.isAd) {
                    setActions(0)
                } else {
                    setActions(PlaybackStateCompat.ACTION_STOP or PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_FAST_FORWARD or PlaybackStateCompat.ACTION_REWIND or PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or PlaybackStateCompat.ACTION_SEEK_TO)
                }
            }
            val playbackState = playbackStateBuilder.build()

            mediaSession.setPlaybackState(playbackState)

            val title = state.currentResource()?.title
            val id = state.currentResource()?.id
            val subtitle = state.currentResource()?.subtitle
            // Duration is converted the same way, so 90.0 s becomes 90000; with no duration the
            // key is not written in this update.
            val duration = state.duration?.times(1000)?.toLong()

            metadataBuilder.run {
                putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, id)
                putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title)
                putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, subtitle)
                duration?.let { putLong(MediaMetadataCompat.METADATA_KEY_DURATION, it) }
            }

            mediaSession.setMetadata(metadataBuilder.build())
            mediaSession.isActive = !state.isChromecast // active when playback is not in cast mode
        }
    }

    init {
        val callback = object : MediaSessionCompat.Callback() {
            override fun onPlay() {
                delegate?.onPlay()
                uiActions.play()
            }

            override fun onPause() {
                delegate?.onPause()
                uiActions.pause()
            }

            // Stop only notifies the delegate; no UiAction is called.
            override fun onStop() {
                delegate?.onStop()
            }

            override fun onFastForward() {
                delegate?.onFastForward()
                // Fast forward and rewind pass offsets of +15 and -15 seconds to seek.
                uiActions.seek(15.0)
            }

            override fun onRewind() {
                delegate?.onRewind()
                uiActions.seek(-15.0)
            }

            override fun onSkipToNext() {
                delegate?.onSkipToNext()
                uiState?.playlistIndex?.let { uiActions.selectQuality(it + 1) }
            }

            override fun onSkipToPrevious() {
                delegate?.onSkipToPrevious()
                uiState?.playlistIndex?.let { uiActions.selectQuality(it - 1) }
            }

            override fun onSeekTo(pos: Long) {
                delegate?.onSeekTo()
                // The session reports the target in milliseconds; dividing by 1000.0 keeps
                // fractions, so 61500 becomes 61.5 seconds.
                uiActions.seekTo(pos / 1000.0)
            }
        }

        Logger.log("MediaSession init")
        // uiInterface and the builders are declared above this block, so they are already
        // initialized when the player starts calling setState.
        player.addUi(uiInterface)
        // Passing null clears the session's media button receiver.
        mediaSession.setMediaButtonReceiver(null)
        // Publishes an initial, empty playback state before any UiState arrives.
        mediaSession.setPlaybackState(playbackStateBuilder.build())
        mediaSession.setCallback(callback)
    }
}
