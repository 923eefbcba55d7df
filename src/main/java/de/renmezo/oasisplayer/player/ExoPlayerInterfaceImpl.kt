/*
 * Wraps one ExoPlayer behind PlayerInterface and turns its callbacks into events for
 * stateListenerHolder. prepare builds the player on its first call, sizing the bandwidth meter's
 * first estimate from the active network, then sets the media source from MediaSourceBuilder and
 * reports PREPARING and the source change. ExoPlayerListenerImpl turns playback state, track,
 * error, load-error and metadata callbacks into player events, subtitle and audio-track lists and
 * OasisError values. Mute and volume requests made before the first ready state wait in
 * pendingPlayerState and are replayed when STATE_READY arrives. The surface, subtitle view and
 * play flag are kept on the instance so they can be re-applied to a new player or a new surface,
 * and releasePlayer tears all of it down.
 */
package de.renmezo.oasisplayer.player

import android.content.Context
import android.content.IntentFilter
import android.media.AudioManager
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import android.view.Surface

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.emsg.EventMessage
import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.ui.SubtitleView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.util.EventLogger
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoSize
import de.renmezo.oasisplayer.error.OasisError
import de.renmezo.oasisplayer.error.OasisErrorMessage
import de.renmezo.oasisplayer.error.OasisErrorType
import de.renmezo.oasisplayer.json.json
import de.renmezo.oasisplayer.network.NetworkUtil
import de.renmezo.oasisplayer.oasiscore.ApiCallOrigin
import de.renmezo.oasisplayer.utils.Logger
import java.io.IOException
import java.util.ArrayList
import java.util.Date

import kotlin.math.max

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonObject

/**
 * Holds at most one ExoPlayer at a time. The player field stays null until the first prepare and
 * becomes null again after releasePlayer, and prepare builds a new one only while it is null.
 */
class ExoPlayerInterfaceImpl(internal val context: Context, internal val playerName: String) :
    PlayerInterface {

    //region Variables
    internal var player: ExoPlayer? = null
    /**
     * Last source handed to prepare. onPlaybackStateChanged ignores every state change while it is
     * null, and onPlayerError rebuilds the media source from it after a BehindLiveWindowException.
     */
    internal var jsSource: JSSource? = null
    /**
     * Surface currently handed out. Together with allowPlayWithoutSurface it decides whether
     * setPlayWhenReady and prepare pass the play flag on to the player.
     */
    private var surface: Surface? = null
    /**
     * Kept even while no player exists, so prepare can attach it to a newly built player.
     */
    internal var subtitleView: SubtitleView? = null
    /**
     * The one cue listener drawing into a subtitle view. It is kept so clearTextOutput can remove
     * it before another is added, which keeps a single listener registered.
     */
    private var textOutputListener: Player.Listener? = null
    /**
     * Created together with the player in prepare and removed from it in releasePlayer before the
     * player is released.
     */
    private var eventLogger: EventLogger? = null

    /**
     * When true, setPlayWhenReady and prepare pass the play flag to the player even though no
     * surface is set.
     */
    internal var allowPlayWithoutSurface = false
    /**
     * Makes setMuted mute whatever shouldMute says.
     */
    internal var alwaysMute = false

    internal var isFullscreen = false

    /**
     * Time of the first retryable load error in the current buffering phase, or null when none is
     * pending. onPlaybackStateChanged clears it as soon as the state leaves BUFFERING.
     */
    private var retryStartTime: Date? = null

    /**
     * prepare, STATE_ENDED, STATE_IDLE and the re-prepare after a BehindLiveWindowException all
     * set it back to false. While it is false, seekTo does nothing and setMuted also stores its
     * result in pendingPlayerState.
     */
    var isPrepared = false // true once the ready state was reached after the content was set

    /**
     * The requested play state. It is stored even when no surface let it reach the player, so
     * setSurface and prepare can apply it later.
     */
    internal var playWhenReady = false
        private set

    /**
     * Set by seekTo and seekToLive just before the player seeks. onPositionDiscontinuity reads it
     * to build the seek report and then clears it, and prepare clears it for each new source.
     */
    internal var pendingSeek: PendingSeekInfo? = null

    /**
     * Wall-clock milliseconds minus the playback position, fixed by the first getCurrentDate call
     * that finds audio-only content. prepare resets it so the next source fixes its own offset.
     */
    private var liveTimeOffset: Long? = null

    /**
     * Handed to MediaSourceBuilder as well as registered on the player in prepare. Its
     * playbackState field is the one onLoadError and onPlayWhenReadyChanged decide by.
     */
    private val playerListener = ExoPlayerListenerImpl()
    private val analyticsListener = AnalyticsListenerImpl()
    internal val mediaSourceBuilder = MediaSourceBuilder(playerListener, context)

    /**
     * Receives every event this class reports. releasePlayer sends RELEASED through it and then
     * clears its listeners.
     */
    internal val stateListenerHolder = PlayerStateListenerHolder()

    /**
     * A null field means nothing is pending for that value, and origin travels with whichever
     * value was set last.
     */
    data class PlayerState(val muted: Boolean? = null, val volume: Float? = null, val origin: String? = null)

    /**
     * A volume or mute stored by this instance is applied when it reaches its first ready state.
     */
    private var pendingPlayerState: PlayerState = PlayerState()

    //Set the initial state of the player
    internal var muted: Boolean = false
        private set

    /**
     * A system volume change is reported with the user origin. Through setVolume, any level above
     * zero also unmutes the player.
     */
    internal val volumeReceiver: VolumeChangeReceiver = object : VolumeChangeReceiver(AudioManager.STREAM_MUSIC) {
        override fun onVolumeChanged(volume: Float) {
            setVolume(volume, ApiCallOrigin.USER.getOrigin())
        }
    }

    /**
     * The receiver stays registered from construction until releasePlayer. The isRegistered flag
     * keeps releasePlayer from unregistering it a second time.
     */
    init {
        //Register volume change receiver
        context.registerReceiver(volumeReceiver, IntentFilter(VolumeChangeReceiver.VOLUME_CHANGED_ACTION))
        volumeReceiver.isRegistered = true
    }
    //endregion

    //region Public methods
    override fun release() {
        // Pauses and stops the player and drops the local surface reference, but keeps the player
        // instance and its listeners. releasePlayer calls this before it removes the listeners and
        // releases the player.
        Logger.debug("clearSurface")
        player?.apply {
            // Inside apply this is ExoPlayer's own setter, so the stored playWhenReady field keeps
            // its value.
            setPlayWhenReady(false)
        }
        // The player keeps whatever surface it had. Only the reference here is cleared, so the
        // next setSurface with any surface counts as a change.
        surface = null
        player?.apply {
            stop()
        }
    }

    /**
     * Here the surface is directly set to the player instance
     */
    override fun setSurface(surface: Surface) {
        // The comparison below uses equals. Passing the same surface again skips both the player
        // call and the re-apply of the play state.
        Logger.debug("$playerName setSurface: $surface")

        // don't do anything if the surface did not change
        if (surface == this.surface) {
            return
        }

        val oldSurface = this.surface

        // store the new surface
        this.surface = surface

        if (oldSurface != null) {
            Logger.info("Applying a surface change in ExoPlayer!")
        }

        // check if the player is available, otherwise return
        player ?: return

        // set the new surface to the player
        player?.apply {
            // Without a player the surface is only stored, and prepare hands it over when it
            // builds one. Re-applying the stored flag lets a play request that setPlayWhenReady
            // held back for lack of a surface start now.
            setVideoSurface(surface)
            // re-apply the stored play state
            setPlayWhenReady(this@ExoPlayerInterfaceImpl.playWhenReady)
        }
    }

    override fun getSurface(): Surface? = surface

    /**
     * Takes the surface away from the player; the next setSurface hands one in again.
     */
    fun clearVideoSurface() {
        // Unlike release, this also detaches the surface from the player and leaves the play state
        // as it is.
        surface = null
        player?.clearVideoSurface()
    }

    /**
     * Subtitles are drawn into [view] from now on.
     */
    fun setTextOutput(view: SubtitleView) {
        // Clearing first removes the old listener and blanks the old view's cues, so at most one
        // cue listener is registered. Without a player the view is only stored, and prepare
        // attaches it later.
        clearTextOutput()
        subtitleView = view
        player?.let { attachTextOutput(it, view) }
    }

    private fun attachTextOutput(player: ExoPlayer, subtitleView: SubtitleView) {
        // The listener captures the view passed in, not the field, so it keeps drawing into that
        // view until clearTextOutput removes it.
        val textOutput = object : Player.Listener {
            @Deprecated("Deprecated in ExoPlayer")
            override fun onCues(cues: List<Cue>) {
                subtitleView.setCues(cues)
            }
        }
        player.addListener(textOutput)
        textOutputListener = textOutput
    }

    fun clearTextOutput() {
        // The subtitleView field is kept so a later prepare can reattach it. releasePlayer sets it
        // to null separately.
        subtitleView?.setCues(null)
        textOutputListener?.apply {
            player?.removeListener(this)
            textOutputListener = null
        }
    }

    /**
     * @return the current position in milliseconds.
     */
    fun getCurrentPosition(): Long {
        // Returns 0 while there is no player.
        return player?.currentPosition ?: 0
    }

    /**
     * @return the current date based on the current window; without a window start point it is
     * derived from the offset recorded while [isAudioOnly] returns true, otherwise null.
     */
    fun getCurrentDate(): Date? {
        // Returns null without a player or without a valid current window.
        val player = player ?: return null
        val currentWindow = getCurrentWindow() ?: return null
        val currentPosition = player.currentPosition
        // Liveness is taken from isAudioOnly, not from the window. The offset is captured once and
        // kept until prepare, so later dates move with the position. For example, a clock of
        // 1,700,000 ms at position 200,000 fixes the offset at 1,500,000, and position 260,000
        // then gives 1,760,000.
        val isLive = isAudioOnly() ?: false
        if (isLive && liveTimeOffset == null) {
            liveTimeOffset = System.currentTimeMillis() - currentPosition
        }
        // -9223372036854775807: the window has no start time
        return if (currentWindow.windowStartTimeMs == C.TIME_UNSET) {
            if (isAudioOnly() ?: false) Date((liveTimeOffset ?: 0) + currentPosition) else null
        } else {
            // For example, a window start of 1,000,000 at position 5,000 gives a date of
            // 1,005,000 ms.
            Date(currentWindow.windowStartTimeMs + currentPosition)
        }
    }

    /**
     * @return the current window or null
     */
    fun getCurrentWindow(): Timeline.Window? {
        // A negative index or a timeline that throws on the lookup both give null.
        val currentWindowIndex = player?.currentMediaItemIndex ?: return null
        return if (currentWindowIndex < 0) {
            null
        } else {
            try {
                player?.currentTimeline?.getWindow(currentWindowIndex, Timeline.Window())
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * @return the current window's default position minus the current player position, or null
     * if there is no player or window.
     */
    fun getLiveEdgeOffset(): Long? {
        // A positive result means playback sits behind the window's default position. seekToLive
        // logs this value and uses 0 when it is null.
        val player = player ?: return null
        val currentWindowIndex = player.currentMediaItemIndex
        if (currentWindowIndex < 0) return null
        val currentWindow = try {
            player.currentTimeline.getWindow(currentWindowIndex, Timeline.Window())
        } catch (e: Exception) {
            return null
        }
        // For example, a default position of 120,000 at position 90,000 gives 30,000.
        return currentWindow.defaultPositionMs - player.currentPosition
    }

    /**
     * A live window and an unset duration both give null. getSeekableRange and the state handler
     * treat null as having no fixed end.
     */
    fun getContentDuration(): Long? {
        val player = player ?: return null
        val isLive = getCurrentWindow()?.isLive() ?: false
        // The sentinel -9223372036854775807 is reported as null, the same as a live window.
        return if (isLive) null else player.duration.let { if (it == C.TIME_UNSET) null else it }
    }

    /**
     * @return a range of doubles (start, end):
     * - 0 and the duration for the VOD case or
     * - the current window range translated into the absolute time frame otherwise.
     */
    fun getSeekableRange(): DoubleArray? {
        // For example, a duration of 600,000 ms gives [0.0, 600000.0]. A duration that is null or
        // 0 falls through to the window-based range below.
        val vodDuration = getContentDuration()

        if (vodDuration != null && vodDuration > 0) {
            return doubleArrayOf(0.0, vodDuration.toDouble())
        }

        //Live stream
        val player = player ?: return null
        val currentWindowIndex = player.currentMediaItemIndex
        if (currentWindowIndex < 0) {
            return null
        }

        val currentWindow = try {
            player.currentTimeline.getWindow(currentWindowIndex, Timeline.Window())
        } catch (e: Exception) {
            return null
        }

        // A window without a start time carries the sentinel -9223372036854775807. max() replaces
        // it with the bound -9223372036854775000, and the end is start plus the window duration.
        val start = max(currentWindow.windowStartTimeMs, -9223372036854775000L)
        // For example, a window start of 1,000,000 ms with a duration of 30,000,000 µs gives
        // [1000000.0, 1030000.0].
        return doubleArrayOf(start.toDouble(), (Util.usToMs(currentWindow.durationUs) + start).toDouble())
    }

    /**
     * @return true if no track format has a positive frame rate, width or height and at least one
     * has a positive sample rate, null if there is no player or no track groups
     */
    fun isAudioOnly(): Boolean? = player?.currentTracks?.groups?.run {
        // Every format of every group is checked. An empty group list gives false rather than
        // null, because any is false when there are no formats.
        val formats = map { it.mediaTrackGroup }
            .flatMap { group -> (0 until group.length).map { group.getFormat(it) } }
        formats.none { it.frameRate > 0F || it.width > 0 || it.height > 0 } && formats.any { it.sampleRate > 0 }
    }

    fun setMuted(origin: String?, shouldMute: Boolean) {
        // The player's volume is only ever set to 0 or 1 here. Listeners get the system level read
        // from the receiver, not the player's value. Before the first ready state the result is
        // also stored so the READY handler applies it again.
        muted = shouldMute || alwaysMute
        Logger.debug("$playerName mute: $shouldMute")
        if (!isPrepared) {
            pendingPlayerState = pendingPlayerState.copy(muted = muted, origin = origin)
        }
        if (muted) {
            player?.volume = 0.0f
        } else {
            player?.volume = 1.0f
        }

        Logger.debug("volume: shouldMute=$shouldMute isMuted=$muted volume=${volumeReceiver.getVolume(context)}")
        stateListenerHolder.onVolumeChanged(volumeReceiver.getVolume(context), muted, origin)
    }

    fun releasePlayer() {
        // The receiver is unregistered first and is not registered again afterwards, so a player
        // built by a later prepare gets no volume callbacks. RELEASED is sent before the listeners
        // are cleared, so they still receive it.
        if (volumeReceiver.isRegistered) {
            context.unregisterReceiver(volumeReceiver)
            volumeReceiver.isRegistered = false
        }
        Logger.debug("$playerName release: ")
        Logger.debug("$playerName releasePlayer: $player")
        clearTextOutput()
        subtitleView = null
        release()
        player?.apply {
            removeListener(playerListener)
            removeAnalyticsListener(analyticsListener)
            eventLogger?.also {
                removeAnalyticsListener(it)
            }
            release()
        }
        player = null
        stateListenerHolder.onPlayerEvent(PlayerInterface.PlayerEvent.RELEASED)
        stateListenerHolder.listeners.clear()
    }

    fun seekTo(position: Long) {
        // Seeks made before the first ready state are dropped, not queued.
        if (!isPrepared) {
            return
        }

        val player = player ?: return
        val currentPosition = player.currentPosition
        val duration = player.duration

        // An unknown duration is the TIME_UNSET sentinel, a large negative number, so every
        // positive target is larger and the seek is refused.
        if (position > duration) {
            Logger.warn("Cannot seekTo $position. Value is larger than video duration = ${if (duration == C.TIME_UNSET) "UNDEFINED" else "$duration"}")
            return
        }

        Logger.debug("$playerName seekTo: from=${currentPosition} to=${position} duration=${duration}")

        // The start position is kept so onPositionDiscontinuity can report where the seek came
        // from. The end it reports is read after the seek, not taken from positionTo.
        pendingSeek = PendingSeekInfo(isSeekInLivestream = false, positionFrom = currentPosition, positionTo = position)
        player.seekTo(position)
    }

    fun seekToLive() {
        // Jumps to the window's default position. The offset computed below is only logged.
        val player = player ?: return
        val playerPosition = player.currentPosition
        val seekPosition = getLiveEdgeOffset() ?: 0
        Logger.debug("seekToLive: ---")
        Logger.debug("SeekToTimestamp: playerPosition = $playerPosition")
        Logger.debug("SeekToTimestamp: seek position = $seekPosition")
        // The current date is captured before the seek so that onPositionDiscontinuity can report the live window change from
        // this date to the one after the seek.
        pendingSeek = PendingSeekInfo(
            isSeekInLivestream = true,
            timestampFrom = getCurrentDate()
        )
        player.seekToDefaultPosition()
    }

    /**
     * Set the content on the player and prepare the media source using data
     * @param jsSource is converted from the Js representation of the video source
     * @param startPosition initial playing position
     */
    fun prepare(jsSource: JSSource, startPosition: Long?) {
        // Reuses an existing player and builds one only when none exists. In both cases isPrepared
        // is reset, the source is set and the player is prepared.
        Logger.debug("setContent: $playerName | $jsSource")
        // Both belong to the previous source, and the new one must fix its own offset and start
        // without a stale seek report.
        liveTimeOffset = null
        pendingSeek = null
        val mediaSource = mediaSourceBuilder.createMediaSource(jsSource)
        if (player == null) {
            // A new player starts playing only if play was requested and either a surface exists
            // or playing without one is allowed.
            val previousPlayWhenReady = playWhenReady && (surface != null || allowPlayWithoutSurface)
            val previousPosition = player?.currentPosition
            player?.stop()
            player?.release()
            Logger.debug("initPlayer: playWhenReady=$previousPlayWhenReady startPosition=$previousPosition")

            val trackSelector = mediaSourceBuilder.trackSelector
            val loadControl = DefaultLoadControl()

            // estimate the initial bitrate from the current network connection
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val activeNetworkInfo = connectivityManager?.activeNetworkInfo
            // A network that exists but is not connected counts as NOT_CONNECTED. For example, an
            // HSPAP mobile link is classed as 3G here.
            val connectionClass = if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                when (activeNetworkInfo.type) {
                    ConnectivityManager.TYPE_WIFI -> NetworkUtil.NetworkConnectionClass.NETWORK_CLASS_WIFI
                    ConnectivityManager.TYPE_ETHERNET -> NetworkUtil.NetworkConnectionClass.NETWORK_CLASS_ETHERNET
                    ConnectivityManager.TYPE_MOBILE -> when (activeNetworkInfo.subtype) {
                        TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN -> NetworkUtil.NetworkConnectionClass.NETWORK_CLASS_2_G
                        TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP -> NetworkUtil.NetworkConnectionClass.NETWORK_CLASS_3_G
                        TelephonyManager.NETWORK_TYPE_LTE -> NetworkUtil.NetworkConnectionClass.NETWORK_CLASS_4_G
                        else -> NetworkUtil.NetworkConnectionClass.NETWORK_CLASS_UNKNOWN
                    }
                    else -> NetworkUtil.NetworkConnectionClass.NETWORK_CLASS_UNKNOWN
                }
            } else {
                NetworkUtil.NetworkConnectionClass.NOT_CONNECTED
            }

            val speedConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val speedNetworkInfo = speedConnectivityManager?.activeNetworkInfo
            val speedProfile = if (speedNetworkInfo != null && speedNetworkInfo.isConnected) {
                val type = speedNetworkInfo.type
                // WIFI and ETHERNET count as ULTRA_HIGH. No active
                // connection gives UNKNOWN, which maps to the same 800000 as MEDIUM.
                if (type != ConnectivityManager.TYPE_WIFI && type != ConnectivityManager.TYPE_ETHERNET) {
                    // Mobile subtypes are graded by speed here, not by generation. HSPAP is
                    // ULTRA_HIGH although the class above calls it 3G, and CDMA and IDEN fall to
                    // UNSUPPORTED_TOO_LOW although the class calls them 2G.
                    if (speedNetworkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                        when (speedNetworkInfo.subtype) {
                            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_1xRTT -> NetworkUtil.NetworkConnectionSpeedProfile.LOW
                            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_HSPA -> NetworkUtil.NetworkConnectionSpeedProfile.MEDIUM
                            TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_IDEN -> NetworkUtil.NetworkConnectionSpeedProfile.UNSUPPORTED_TOO_LOW
                            TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD -> NetworkUtil.NetworkConnectionSpeedProfile.HIGH
                            TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_HSPAP -> NetworkUtil.NetworkConnectionSpeedProfile.ULTRA_HIGH
                            else -> NetworkUtil.NetworkConnectionSpeedProfile.UNKNOWN
                        }
                    } else {
                        // Any other connected network type is UNKNOWN.
                        NetworkUtil.NetworkConnectionSpeedProfile.UNKNOWN
                    }
                } else {
                    NetworkUtil.NetworkConnectionSpeedProfile.ULTRA_HIGH
                }
            } else {
                NetworkUtil.NetworkConnectionSpeedProfile.UNKNOWN
            }

            val nameConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            // Unlike the two values above, a network that exists but is not connected still gets
            // its type name. A mobile network reports the subtype name from NetworkInfo.
            val connectionName: String = if (nameConnectivityManager != null) {
                val nameNetworkInfo = nameConnectivityManager.activeNetworkInfo
                if (nameNetworkInfo != null) {
                    when (nameNetworkInfo.type) {
                        ConnectivityManager.TYPE_WIFI -> "WIFI"
                        ConnectivityManager.TYPE_ETHERNET -> "ETHERNET"
                        ConnectivityManager.TYPE_MOBILE -> {
                            val subtypeName: String = nameNetworkInfo.subtypeName
                            subtypeName
                        }
                        else -> "UNAVAILABLE"
                    }
                } else {
                    "UNAVAILABLE"
                }
            } else {
                "UNAVAILABLE"
            }

            // Null when the telephony service is not available.
            val operatorName = (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperatorName
            val networkConnectionInfo = NetworkUtil.NetworkConnectionInfo(connectionClass, speedProfile, connectionName, operatorName)
            // For example, an LTE link is ULTRA_HIGH and starts the meter at 30,000,000 bits per
            // second, while EDGE is LOW and starts it at 100,000.
            val maxInitialBitrate = when (networkConnectionInfo.speedProfile) {
                NetworkUtil.NetworkConnectionSpeedProfile.UNSUPPORTED_TOO_LOW,
                NetworkUtil.NetworkConnectionSpeedProfile.LOW -> 100000
                NetworkUtil.NetworkConnectionSpeedProfile.UNKNOWN,
                NetworkUtil.NetworkConnectionSpeedProfile.MEDIUM -> 800000
                NetworkUtil.NetworkConnectionSpeedProfile.HIGH -> 1500000
                NetworkUtil.NetworkConnectionSpeedProfile.ULTRA_HIGH -> 30000000
            }
            Logger.debug("networkConnectionInfo : $networkConnectionInfo")
            Logger.debug("adaptedDefaultMaxInitialBitrate : $maxInitialBitrate")

            // Every network type gets the same initial estimate, so it depends only on the speed
            // profile above.
            val bandwidthMeter = DefaultBandwidthMeter.Builder(context)
                .setInitialBitrateEstimate(maxInitialBitrate.toLong())
                .build()
            player = ExoPlayer.Builder(context)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .setBandwidthMeter(bandwidthMeter)
                .build()
            eventLogger = EventLogger(playerName)
            val exoPlayer = player
            exoPlayer?.also {
                it.addListener(playerListener)
                it.addAnalyticsListener(analyticsListener)
                // Listeners learn the starting volume right away. A mute still pending from before
                // preparation takes precedence over the current field.
                stateListenerHolder.onVolumeChanged(
                    volumeReceiver.getVolume(context),
                    pendingPlayerState.muted ?: muted,
                    null
                )
                eventLogger?.apply {
                    it.addAnalyticsListener(this)
                }
                it.playWhenReady = previousPlayWhenReady == true
                // The second argument, false, turns off ExoPlayer's own audio focus handling, so
                // the player neither requests focus nor reacts to losing it.
                it.setAudioAttributes(
                    AudioAttributes.Builder()
                        .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                        .setUsage(C.USAGE_MEDIA)
                        .build(),
                    false
                )
                // A surface and subtitle view set before this player existed are applied to it
                // here.
                surface?.also { currentSurface ->
                    it.setVideoSurface(currentSurface)
                }
                subtitleView?.also { subtitleView ->
                    clearTextOutput()
                    attachTextOutput(it, subtitleView)
                }
                it.repeatMode = Player.REPEAT_MODE_OFF
            }
        }

        // Reset for every source, so the next STATE_READY counts as the first one and replays
        // pendingPlayerState.
        isPrepared = false

        this@ExoPlayerInterfaceImpl.jsSource = jsSource

        player?.apply {
            // The position is reset only when no start position is given. With a start position,
            // the seek below sets the position instead.
            setMediaSource(mediaSource, startPosition == null)
        }

        if (startPosition != null) {
            player?.seekTo(startPosition)
        }

        // PREPARING is sent before prepare() is called, and the source change is reported after it.
        stateListenerHolder.onPlayerEvent(PlayerInterface.PlayerEvent.PREPARING)
        player?.prepare()
        stateListenerHolder.onSourceChanged(jsSource)
    }

    /**
     * The flag is stored even when it is not passed on, so setSurface can apply it once a surface
     * arrives.
     */
    fun setPlayWhenReady(playWhenReady: Boolean) {

        Logger.debug("$playerName setPlayWhenReady: $playWhenReady ${if (surface != null) " (surface ready)" else " (surface cleared)"}")

        // check, if play can be started
        if (surface != null || allowPlayWithoutSurface) {
            player?.playWhenReady = playWhenReady
        }

        val currentDate = getCurrentDate()?.time?.toDouble()
        val serVideoRange = getSeekableRange()?.get(0)

        // If the current date lies before the start of the seekable range, playback has fallen out
        // of the window and jumps to the live edge. For example, a date of 900,000 ms against a
        // range start of 1,000,000 triggers seekToLive. The check runs for both play and pause
        // requests.
        val isTimeInWindow = if (currentDate != null && serVideoRange != null) currentDate < serVideoRange else false

        if (isTimeInWindow) {
            seekToLive()
        }

        this.playWhenReady = playWhenReady
    }

    fun setVolume(volume: Float, origin: String?) {
        // The volume is stored even after preparation, so the first ready state after the next
        // prepare replays it. The level never reaches the player itself: it only decides whether
        // to unmute and is reported to listeners.
        pendingPlayerState = pendingPlayerState.copy(volume = volume, origin = origin)
        if (volume > 0) {
            setMuted(origin = "user", shouldMute = false)
        }
        stateListenerHolder.onVolumeChanged(volume, muted, origin)
    }

    //endregion

    //region Inner classes

    data class PendingSeekInfo(
        val isSeekInLivestream: Boolean,
        val positionFrom: Long? = null,
        val positionTo: Long? = null,
        val timestampFrom: Date? = null,
        val timestampTo: Date? = null
    )

    /**
     * An inner class, so it reads and writes the outer instance's isPrepared, retryStartTime,
     * pendingPlayerState and pendingSeek.
     */
    inner class ExoPlayerListenerImpl : DefaultExoPlayerListener() {

        /**
         * Set once PLAY has been sent and never reset here. PAUSE is only sent after that, so a
         * pause before any play stays silent.
         */
        private var wasPlaying = false
        /**
         * Last state seen. onPlayWhenReadyChanged and onLoadError decide by it.
         */
        private var playbackState: Int = Player.STATE_IDLE

        override fun onPlaybackStateChanged(state: Int) {
            // Events before the first prepare are ignored, and playbackState is not updated for
            // them either.
            if (jsSource == null) {
                return
            }
            Logger.debug("$playerName onPlaybackStateChanged: playWhenReady: $playWhenReady playbackState: before=$playbackState, after=$state, position=${getCurrentPosition()}, duration= ${getContentDuration()}")

            val oldState = playbackState
            playbackState = state

            // Leaving buffering ends the retry window for load errors.
            if (oldState == Player.STATE_BUFFERING && state != Player.STATE_BUFFERING) {
                retryStartTime = null
            }
            when (state) {
                Player.STATE_READY -> {
                    // setVolume runs first and may unmute, then the stored mute is applied, so a
                    // stored mute wins. isPrepared is already true, so setMuted does not write
                    // pendingPlayerState again, and the reset below discards what setVolume wrote.
                    if (!isPrepared) {
                        isPrepared = true
                        stateListenerHolder.onPlayerEvent(PlayerInterface.PlayerEvent.PREPARED)

                        Logger.debug("applyPendingPlayerState = $pendingPlayerState")
                        pendingPlayerState.volume?.also {
                            setVolume(it, pendingPlayerState.origin)
                        }
                        pendingPlayerState.muted?.also {
                            setMuted(pendingPlayerState.origin, it)
                        }
                        pendingPlayerState = PlayerState()
                    }
                    // READY is reported only when coming out of buffering, not on other
                    // transitions into the ready state.
                    if (oldState == Player.STATE_BUFFERING) {
                        stateListenerHolder.onPlayerEvent(PlayerInterface.PlayerEvent.READY)
                    }

                    if (playWhenReady) {
                        val seekPosition = getCurrentPosition()
                        val duration = getContentDuration()
                        // A ready state within 2 ms of the end does not count as playing. For
                        // example, position 599,999 of 600,000 is not below 599,998, so PAUSE is
                        // sent if PLAY was sent before. A null or zero duration counts as playing.
                        if (duration == null || duration == 0L || seekPosition < duration - 2) {
                            stateListenerHolder.onPlayerEvent(PlayerInterface.PlayerEvent.PLAY)
                            wasPlaying = true
                        } else if (wasPlaying) {
                            stateListenerHolder.onPlayerEvent(PlayerInterface.PlayerEvent.PAUSE)
                        }
                    } else {
                        if (wasPlaying) {
                            stateListenerHolder.onPlayerEvent(PlayerInterface.PlayerEvent.PAUSE)
                        }
                    }
                }
                Player.STATE_BUFFERING -> {
                    // BUFFERING is sent once per buffering phase.
                    if (oldState != Player.STATE_BUFFERING) {
                        stateListenerHolder.onPlayerEvent(PlayerInterface.PlayerEvent.BUFFERING)
                    }
                    getContentDuration()?.also { duration ->
                        if (duration > 0 && getCurrentPosition() >= 0 && duration - getCurrentPosition() < 500) {
                            Logger.error("onPlayerStateChanged: force seekTo end")
                            player?.seekTo(duration)
                        }
                    }
                }
                Player.STATE_ENDED -> {
                    // ENDED is not sent when the previous state was IDLE or ENDED.
                    if (oldState != Player.STATE_ENDED && oldState != Player.STATE_IDLE) {
                        stateListenerHolder.onPlayerEvent(PlayerInterface.PlayerEvent.ENDED)
                    }
                    isPrepared = false
                }
                Player.STATE_IDLE -> {
                    isPrepared = false
                }
            }
        }

        /**
         * Only seek discontinuities are handled, and other kinds leave pendingSeek in place. A
         * livestream seek with a start date reports dates, provided a current date can be
         * computed, and any other pending seek reports positions. A seek made while pendingSeek is
         * null reports nothing.
         */
        override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
            super.onPositionDiscontinuity(oldPosition, newPosition, reason)
            if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                pendingSeek?.also { pendingSeek ->
                    val seekFromTimestamp = pendingSeek.timestampFrom
                    if (pendingSeek.isSeekInLivestream && seekFromTimestamp != null) {
                        getCurrentDate()?.also { toData ->
                            stateListenerHolder.onSeekedToDate(seekFromTimestamp, toData)
                        }
                    } else {
                        stateListenerHolder.onSeeked(pendingSeek.positionFrom ?: 0, getCurrentPosition())
                    }
                }
                pendingSeek = null
            }
        }

        /**
         * Empty subtitle and audio lists are not sent, so listeners keep the last non-empty list
         * they received.
         */
        override fun onTracksChanged(trackGroups: Tracks) {
            // extract subs
            val subtitles = extractSubtitles(trackGroups)
            if (subtitles.isNotEmpty()) {
                stateListenerHolder.onSubtitlesUpdated(subtitles)
            }

            // extract audio tracks
            val audioTracks = ArrayList<OasisAudioTrack>()
            trackGroups.groups.forEach { trackGroup ->
                if (trackGroup.length > 0) {
                    val trackMetadata = trackGroup.getTrackFormat(0)
                    if (MimeTypes.getTrackType(trackMetadata.sampleMimeType) == C.TRACK_TYPE_AUDIO) {
                        // Groups without a language are skipped, and the label falls back to the
                        // language.
                        trackMetadata.language?.also { language ->
                            val label = (trackMetadata.label ?: language)
                            var oasisAudioTrack = OasisAudioTrack(label, language)
                            // A track equal to one already in the list is added again with "
                            // (Alternative)" appended to its label. For example, two English
                            // groups both labelled English give English and English (Alternative).
                            if (audioTracks.contains(oasisAudioTrack)) {
                                oasisAudioTrack = oasisAudioTrack.copy(label = "${oasisAudioTrack.label} (Alternative)")
                            }
                            audioTracks.add(oasisAudioTrack)
                        }
                    }
                }
            }
            if (audioTracks.isNotEmpty()) {
                stateListenerHolder.onAudioTracksUpdated(audioTracks)
            }
        }

        /**
         * Acts only in the ready state. A play or pause change during buffering is reported when
         * onPlaybackStateChanged reaches READY.
         */
        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            Logger.debug("$playerName onPlayWhenReadyChanged: playWhenReady: $playWhenReady, reason=${reason}")
            if (playbackState == Player.STATE_READY) {
                if (playWhenReady) {
                    stateListenerHolder.onPlayerEvent(PlayerInterface.PlayerEvent.PLAY)
                    wasPlaying = true
                } else if (wasPlaying) {
                    stateListenerHolder.onPlayerEvent(PlayerInterface.PlayerEvent.PAUSE)
                }
            }

        }

        override fun onPlayerError(error: PlaybackException) {

            // Turns the code into its constant name without the ERROR_CODE_ prefix. For example,
            // ERROR_CODE_IO_BAD_HTTP_STATUS becomes IO_BAD_HTTP_STATUS, giving the code
            // EXO_IO_BAD_HTTP_STATUS. Codes at or above CUSTOM_ERROR_CODE_BASE become "custom
            // error code".
            val stringErrorCode: String = when (error.errorCode) {
                //UNSPECIFIED
                PlaybackException.ERROR_CODE_UNSPECIFIED -> "ERROR_CODE_UNSPECIFIED"
                PlaybackException.ERROR_CODE_REMOTE_ERROR -> "ERROR_CODE_REMOTE_ERROR"
                PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW -> "ERROR_CODE_BEHIND_LIVE_WINDOW"
                PlaybackException.ERROR_CODE_TIMEOUT -> "ERROR_CODE_TIMEOUT"
                PlaybackException.ERROR_CODE_FAILED_RUNTIME_CHECK -> "ERROR_CODE_FAILED_RUNTIME_CHECK"

                //IO
                PlaybackException.ERROR_CODE_IO_UNSPECIFIED -> "ERROR_CODE_IO_UNSPECIFIED"
                PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED -> "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED"
                PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT -> "ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT"
                PlaybackException.ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE -> "ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE"
                PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS -> "ERROR_CODE_IO_BAD_HTTP_STATUS"
                PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND -> "ERROR_CODE_IO_FILE_NOT_FOUND"
                PlaybackException.ERROR_CODE_IO_NO_PERMISSION -> "ERROR_CODE_IO_NO_PERMISSION"
                PlaybackException.ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED -> "ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED"
                PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE -> "ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE"

                //PARSING (CONTAINER, MANIFEST)
                PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED -> "ERROR_CODE_PARSING_CONTAINER_MALFORMED"
                PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED -> "ERROR_CODE_PARSING_MANIFEST_MALFORMED"
                PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED -> "ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED"
                PlaybackException.ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED -> "ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED"

                //DECODER/(DECODING, FORMAT)
                PlaybackException.ERROR_CODE_DECODER_INIT_FAILED -> "ERROR_CODE_DECODER_INIT_FAILED"
                PlaybackException.ERROR_CODE_DECODER_QUERY_FAILED -> "ERROR_CODE_DECODER_QUERY_FAILED"
                PlaybackException.ERROR_CODE_DECODING_FAILED -> "ERROR_CODE_DECODING_FAILED"
                PlaybackException.ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES -> "ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES"
                PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED -> "ERROR_CODE_DECODING_FORMAT_UNSUPPORTED"

                //AUDIO
                PlaybackException.ERROR_CODE_AUDIO_TRACK_INIT_FAILED -> "ERROR_CODE_AUDIO_TRACK_INIT_FAILED"
                PlaybackException.ERROR_CODE_AUDIO_TRACK_WRITE_FAILED -> "ERROR_CODE_AUDIO_TRACK_WRITE_FAILED"

                //DRM
                PlaybackException.ERROR_CODE_DRM_UNSPECIFIED -> "ERROR_CODE_DRM_UNSPECIFIED"
                PlaybackException.ERROR_CODE_DRM_SCHEME_UNSUPPORTED -> "ERROR_CODE_DRM_SCHEME_UNSUPPORTED"
                PlaybackException.ERROR_CODE_DRM_PROVISIONING_FAILED -> "ERROR_CODE_DRM_PROVISIONING_FAILED"
                PlaybackException.ERROR_CODE_DRM_CONTENT_ERROR -> "ERROR_CODE_DRM_CONTENT_ERROR"
                PlaybackException.ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED -> "ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED"
                PlaybackException.ERROR_CODE_DRM_DISALLOWED_OPERATION -> "ERROR_CODE_DRM_DISALLOWED_OPERATION"
                PlaybackException.ERROR_CODE_DRM_SYSTEM_ERROR -> "ERROR_CODE_DRM_SYSTEM_ERROR"
                PlaybackException.ERROR_CODE_DRM_DEVICE_REVOKED -> "ERROR_CODE_DRM_DEVICE_REVOKED"
                PlaybackException.ERROR_CODE_DRM_LICENSE_EXPIRED -> "ERROR_CODE_DRM_LICENSE_EXPIRED"
                else -> if (error.errorCode >= PlaybackException.CUSTOM_ERROR_CODE_BASE) "custom error code" else "invalid error code"
            }
                .replace("ERROR_CODE_", "")

            // Decoder and audio-track failures map to the renderer message, the generic codes and
            // unknown codes to the unknown message, and all other listed codes to the source
            // message. The two decoding-format codes count as source.
            val message: OasisErrorMessage = when (error.errorCode) {
                PlaybackException.ERROR_CODE_UNSPECIFIED -> OasisErrorMessage.PlaybackExoPlayerUnknown
                PlaybackException.ERROR_CODE_REMOTE_ERROR -> OasisErrorMessage.PlaybackExoPlayerSource
                PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW -> OasisErrorMessage.PlaybackExoPlayerSource
                PlaybackException.ERROR_CODE_TIMEOUT -> OasisErrorMessage.PlaybackExoPlayerUnknown
                PlaybackException.ERROR_CODE_FAILED_RUNTIME_CHECK -> OasisErrorMessage.PlaybackExoPlayerUnknown

                PlaybackException.ERROR_CODE_IO_UNSPECIFIED -> OasisErrorMessage.PlaybackExoPlayerSource
                PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED -> OasisErrorMessage.PlaybackExoPlayerSource
                PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT -> OasisErrorMessage.PlaybackExoPlayerSource
                PlaybackException.ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE -> OasisErrorMessage.PlaybackExoPlayerSource
                PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS -> OasisErrorMessage.PlaybackExoPlayerSource
                PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND -> OasisErrorMessage.PlaybackExoPlayerSource
                PlaybackException.ERROR_CODE_IO_NO_PERMISSION -> OasisErrorMessage.PlaybackExoPlayerSource
                PlaybackException.ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED -> OasisErrorMessage.PlaybackExoPlayerSource
                PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE -> OasisErrorMessage.PlaybackExoPlayerSource

                PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED -> OasisErrorMessage.PlaybackExoPlayerSource
                PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED -> OasisErrorMessage.PlaybackExoPlayerSource
                PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED -> OasisErrorMessage.PlaybackExoPlayerSource
                PlaybackException.ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED -> OasisErrorMessage.PlaybackExoPlayerSource

                PlaybackException.ERROR_CODE_DECODER_INIT_FAILED -> OasisErrorMessage.PlaybackExoPlayerRenderer
                PlaybackException.ERROR_CODE_DECODER_QUERY_FAILED -> OasisErrorMessage.PlaybackExoPlayerRenderer
                PlaybackException.ERROR_CODE_DECODING_FAILED -> OasisErrorMessage.PlaybackExoPlayerRenderer
                PlaybackException.ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES -> OasisErrorMessage.PlaybackExoPlayerSource
                PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED -> OasisErrorMessage.PlaybackExoPlayerSource

                PlaybackException.ERROR_CODE_AUDIO_TRACK_INIT_FAILED -> OasisErrorMessage.PlaybackExoPlayerRenderer
                PlaybackException.ERROR_CODE_AUDIO_TRACK_WRITE_FAILED -> OasisErrorMessage.PlaybackExoPlayerRenderer

                PlaybackException.ERROR_CODE_DRM_UNSPECIFIED -> OasisErrorMessage.PlaybackExoPlayerSource
                PlaybackException.ERROR_CODE_DRM_SCHEME_UNSUPPORTED -> OasisErrorMessage.PlaybackExoPlayerSource
                PlaybackException.ERROR_CODE_DRM_PROVISIONING_FAILED -> OasisErrorMessage.PlaybackExoPlayerSource
                PlaybackException.ERROR_CODE_DRM_CONTENT_ERROR -> OasisErrorMessage.PlaybackExoPlayerSource
                PlaybackException.ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED -> OasisErrorMessage.PlaybackExoPlayerSource
                PlaybackException.ERROR_CODE_DRM_DISALLOWED_OPERATION -> OasisErrorMessage.PlaybackExoPlayerSource
                PlaybackException.ERROR_CODE_DRM_SYSTEM_ERROR -> OasisErrorMessage.PlaybackExoPlayerSource
                PlaybackException.ERROR_CODE_DRM_DEVICE_REVOKED -> OasisErrorMessage.PlaybackExoPlayerSource
                PlaybackException.ERROR_CODE_DRM_LICENSE_EXPIRED -> OasisErrorMessage.PlaybackExoPlayerSource
                else -> OasisErrorMessage.PlaybackExoPlayerUnknown
            }

            // When the error has a cause, the mapped message is used and the cause's own cause is
            // attached. Without a cause, the unknown message is used and the error itself is
            // attached.
            val oasisError: OasisError = error.cause?.let { cause ->
                OasisError(
                    type = OasisErrorType.PLAYBACK,
                    code = "EXO_$stringErrorCode",
                    message = message.message,
                    cause = cause.cause
                )
            } ?: OasisError(
                type = OasisErrorType.PLAYBACK,
                code = "EXO_$stringErrorCode",
                message = OasisErrorMessage.PlaybackExoPlayerUnknown.message,
                cause = error
            )

            stateListenerHolder.onError(oasisError)

            // The error is reported first in both branches. When the cause is a
            // BehindLiveWindowException, the source is rebuilt from the stored jsSource
            // and playback goes on. Otherwise the player is stopped.
            if (error.cause is BehindLiveWindowException) {
                Logger.warn("BehindLiveWindowException -> re-preparing media source")
                // Without a stored source nothing further happens, and the player is not stopped.
                jsSource?.also { currentSource ->
                    val newMediaSource = mediaSourceBuilder.createMediaSource(currentSource)
                    // Resetting this makes the next ready state send PREPARED again and replay any
                    // pending volume or mute.
                    isPrepared = false

                    stateListenerHolder.onPlayerEvent(PlayerInterface.PlayerEvent.PREPARING)
                    player?.setMediaSource(newMediaSource)
                    player?.prepare()
                }
            } else {
                player?.stop()
            }
        }

        override fun onLoadError(
            windowIndex: Int,
            mediaPeriodId: MediaSource.MediaPeriodId?,
            loadEventInfo: LoadEventInfo,
            mediaLoadData: MediaLoadData,
            error: IOException,
            wasCanceled: Boolean,
        ) {
            // A non-retryable error ends playback at once, whatever the current state.
            super.onLoadError(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData, error, wasCanceled)
            if (CustomLoadErrorHandlingPolicy.isNonRetryable(error)) {
                val oasisError = OasisError(type = OasisErrorType.PLAYBACK, cause = error)
                stateListenerHolder.onError(oasisError)
                player?.stop()
                return
            }
            // While buffering, the first load error only starts the timer. An error is reported
            // only once a later error arrives more than 30,000 ms after the first. For example,
            // errors at 0 s and 12 s stay silent and one at 31 s reports. onPlaybackStateChanged clears retryStartTime
            // when buffering ends, so each buffering phase gets its own window.
            when (playbackState) {
                Player.STATE_BUFFERING -> {
                    val currentRetryStartTime = retryStartTime
                    if (currentRetryStartTime == null) {
                        retryStartTime = Date()
                        return
                    }
                    val retryDuration = Date().time - currentRetryStartTime.time
                    Logger.warn("Playback error: retry duration = $retryDuration")
                    if (retryDuration > 30000L /* 30 sec */) {
                        val oasisError = OasisError(type = OasisErrorType.PLAYBACK_NETWORK_CONNECTION_PROBLEM, cause = error.cause)
                        stateListenerHolder.onError(oasisError)
                        player?.stop()
                    }
                }
                Player.STATE_READY, Player.STATE_ENDED -> {
                    // ignore - error happened while ready or after playing is completed
                }
                else -> {
                    // Only STATE_IDLE reaches this branch, and there a load error is reported and
                    // stops the player at once.
                    val oasisError = OasisError(type = OasisErrorType.PLAYBACK_NETWORK_CONNECTION_PROBLEM, cause = error.cause)
                    stateListenerHolder.onError(oasisError)
                    player?.stop()
                }
            }
        }

        override fun onMetadata(metadata: Metadata) {
            Logger.debug("onMetadata $metadata")
            // Only EventMessage entries are handled. Their payload is parsed as a UTF-8 JSON object. A
            // null or unparsable payload is logged and skipped, and the remaining entries are
            // still processed.
            (0 until metadata.length()).map { metadata.get(it) }.forEach { entry: Metadata.Entry ->
                when (entry) {
                    is EventMessage -> try {
                        // A null payload throws the exception below. A valid JSON payload that is
                        // not an object makes decoding throw. Both are logged the same way.
                        val data = json.decodeFromString<JsonObject?>(String(entry.messageData, Charsets.UTF_8))
                            ?: throw Exception("Cannot parse data")
                        stateListenerHolder.onMetadataReceived(data)
                    } catch (error: Exception) {
                        Logger.error("Error parsing metadata event: $error")
                    }
                }
            }
        }
    }
    /**
     * Only the video format and the video size are forwarded to the listeners.
     */
    inner class AnalyticsListenerImpl : AnalyticsListener {
        override fun onVideoInputFormatChanged(
            eventTime: AnalyticsListener.EventTime,
            format: Format,
            decoderReuseEvaluation: DecoderReuseEvaluation?,
        ) {
            // Every change of the input format is forwarded, whether or not the decoder was
            // reused.
            stateListenerHolder.onVideoFormatChanged(format)
        }

        override fun onVideoSizeChanged(
            eventTime: AnalyticsListener.EventTime,
            videoSize: VideoSize,
        ) {
            // width scaled by the pixel ratio
            val width = (videoSize.width * videoSize.pixelWidthHeightRatio).toInt()
            // For example, a frame 1440 wide and 1080 high with a pixel ratio of 1.333 is reported
            // as 1919 × 1080 after truncation.
            stateListenerHolder.onVideoSizeChanged(width, videoSize.height)
        }
    }
    //endregion

    companion object {
        /**
         * Method to find and return a list of subtitle tracks for the given tracks information
         */
        fun extractSubtitles(tracks: Tracks): ArrayList<Subtitle> {
            // Only the first format of each non-empty group is checked. A text track without a
            // language is dropped, while a missing label is kept as null.
            return tracks.groups.mapNotNull { trackGroup ->
                if (trackGroup.length > 0) {
                    val trackMetadata = trackGroup.getTrackFormat(0)
                    // Uses the same first-format check as the audio loop in onTracksChanged, so a
                    // group whose first format is not text is skipped even when later formats are
                    // text.
                    if (MimeTypes.getTrackType(trackMetadata.sampleMimeType) == C.TRACK_TYPE_TEXT) {
                        trackMetadata.language?.let { language ->
                            Subtitle(trackMetadata.label, language)
                        }
                    } else null
                } else null
            }
                .run { ArrayList(this) }
        }
    }
}
