package de.renmezo.oasisplayer.player

import android.content.Context
import android.content.IntentFilter
import android.media.AudioManager
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import android.view.Surface

import ca.q_2

import com.google.android.exoplayer2.ui.SubtitleView

import da.m0_2
import da.v_2

import de.renmezo.oasisplayer.error.OasisError
import de.renmezo.oasisplayer.error.OasisErrorMessage
import de.renmezo.oasisplayer.error.OasisErrorType
import de.renmezo.oasisplayer.json.json
import de.renmezo.oasisplayer.network.NetworkUtil
import de.renmezo.oasisplayer.oasiscore.ApiCallOrigin
import de.renmezo.oasisplayer.utils.Logger

import e8.a1_2
import e8.b1_2
import e8.e2
import e8.h2_2
import e8.k_2
import e8.l0_2
import e8.l1_2
import e8.n1
import e8.n_2
import e8.o1_2
import e8.o_2
import e8.t0_2
import e8.w
import e8.x
import e8.y_2

import g8.d_2

import g9.r
import g9.u_2

import h8.f_2

import java.io.IOException
import java.util.ArrayList
import java.util.Date

import kotlin.math.max

import kotlinx.serialization.decodeFromString

class ExoPlayerInterfaceImpl(private val context: Context, private val playerName: String) :
    PlayerInterface {

    //region Variables
    private var player: l0_2? = null
    private var jsSource: JSSource? = null
    private var surface: Surface? = null
    private var subtitleView: SubtitleView? = null
    private var textOutputListener: o1_2.c_2? = null
    private var eventLogger: EventLogger? = null

    private var allowPlayWithoutSurface = false
    private var alwaysMute = false

    private var retryStartTime: Date? = null

    var isPrepared = false // true once the ready state was reached after the content was set

    private var playWhenReady = false

    private var pendingSeek: PendingSeekInfo? = null

    private var liveTimeOffset: Long? = null

    private val playerListener = ExoPlayerListenerImpl()
    private val analyticsListener = AnalyticsListenerImpl()
    private val mediaSourceBuilder = MediaSourceBuilder(playerListener, context)

    private val stateListenerHolder = PlayerStateListenerHolder()

    data class PlayerState(val muted: Boolean? = null, val volume: Float? = null, val origin: String? = null)

    //Set the initial state of the player
    private var muted: Boolean = false

    /**
     * System volume changes are reported through setVolume as user-originated.
     */
    private val volumeReceiver: VolumeChangeReceiver = object : VolumeChangeReceiver(AudioManager.STREAM_MUSIC) {
        override fun onVolumeChanged(volume: Float) {
            setVolume(volume, ApiCallOrigin.USER.getOrigin())
        }
    }

    init {
        //Register volume change receiver
        context.registerReceiver(volumeReceiver, IntentFilter(VolumeChangeReceiver.VOLUME_CHANGED_ACTION))
        volumeReceiver.isRegistered = true
    }
    //endregion

    //region Public methods
    override fun release() {
        Logger.debug("clearSurface")
        player?.apply {
            l(false)
        }
        // setSurface compares against this field. Clearing it means the next setSurface call is
        // applied rather than skipped as unchanged.
        surface = null
        player?.apply {
            e0()
        }
    }

    /**
     * Here the surface is directly set to the player instance
     */
    override fun setSurface(surface: Surface) {
        Logger.debug("$playerName setSurface: $surface")

        // don't do anything if the surface did not change
        if (surface == this.surface) {
            return
        }

        // The surface is stored even when no player exists yet, because prepare applies the stored
        // surface when it builds the player.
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
            // The surface is set before the stored flag is re-applied. This is where a play
            // request made while no surface existed reaches the player.
            A0(surface)
            // re-apply the stored play state
            l(this@ExoPlayerInterfaceImpl.playWhenReady)
        }
    }

    override fun getSurface(): Surface? = surface

    /**
     * This is safe to call repeatedly, because the listener field is nulled after it is detached.
     */
    fun clearTextOutput() {
        subtitleView?.setCues(null)
        textOutputListener?.apply {
            player?.l?.e(this)
            textOutputListener = null
        }
    }

    /**
     * @return the current position in milliseconds.
     */
    fun getCurrentPosition(): Long {
        // Returns 0 when no player exists.
        return player?.currentPosition ?: 0
    }

    /**
     * @return the current date based on the current window; without a window start point it is
     * derived from the offset recorded while [hasVideoTracks] returns true, otherwise null.
     */
    fun getCurrentDate(): Date? {
        val player = player ?: return null
        val currentWindow = getCurrentWindow() ?: return null
        val currentPosition = player.currentPosition
        val isLive = hasVideoTracks() ?: false
        // The offset is recorded once per source and reused afterwards, so the date advances with
        // the position. For example, a clock of 10,000,000 at position 60,000 gives an offset of
        // 9,940,000. A later position of 70,000 then gives 10,010,000.
        if (isLive && liveTimeOffset == null) {
            liveTimeOffset = System.currentTimeMillis() - currentPosition
        }
        // -9223372036854775807: the window has no start time
        return if (currentWindow.f == -9223372036854775807L) {
            if (hasVideoTracks() ?: false) Date((liveTimeOffset ?: 0) + currentPosition) else null
        } else {
            // For example, a window start f of 1,000,000 at position 5,000 gives a date of
            // 1,005,000 ms.
            Date(currentWindow.f + currentPosition)
        }
    }

    /**
     * @return the current window or null
     */
    fun getCurrentWindow(): e2.d_2? {
        // A negative index or a failing window lookup both give null instead of throwing.
        val currentWindowIndex = player?.N() ?: return null
        return if (currentWindowIndex < 0) {
            null
        } else {
            try {
                player?.t()?.o(currentWindowIndex, e2.d_2())
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * @return the current window's b() position minus the current player position, or null
     * if there is no player or window.
     */
    fun getLiveEdgeOffset(): Long? {
        val player = player ?: return null
        val currentWindowIndex = player.N()
        if (currentWindowIndex < 0) return null
        val currentWindow = try {
            player.t().o(currentWindowIndex, e2.d_2())
        } catch (e: Exception) {
            return null
        }
        // For example, b() = 120,000 at position 90,000 gives 30,000.
        return currentWindow.b() - player.currentPosition
    }

    fun getContentDuration(): Long? {
        val player = player ?: return null
        val isLive = getCurrentWindow()?.c() ?: false
        // The sentinel -9223372036854775807 is reported as null, the same as a window where c() is
        // true.
        return if (isLive) null else player.duration.let { if (it == -9223372036854775807L) null else it }
    }

    /**
     * @return a range of doubles (start, end):
     * - 0 and the duration for the VOD case or
     * - the current window range translated into the absolute time frame otherwise.
     */
    fun getSeekableRange(): DoubleArray? {
        val vodDuration = getContentDuration()

        // A null or zero duration is handled as a live stream. For example, a duration of 600,000
        // gives [0.0, 600000.0].
        if (vodDuration != null && vodDuration > 0) {
            return doubleArrayOf(0.0, vodDuration.toDouble())
        }

        //Live stream
        val player = player ?: return null
        val currentWindowIndex = player.N()
        if (currentWindowIndex < 0) {
            return null
        }

        val currentWindow = try {
            player.t().o(currentWindowIndex, e2.d_2())
        } catch (e: Exception) {
            return null
        }

        // A window without a start time carries the sentinel -9223372036854775807. max() replaces
        // it with the bound -9223372036854775000, and the end is start plus U(m).
        val start = max(currentWindow.f, -9223372036854775000L)
        return doubleArrayOf(start.toDouble(), (m0_2.U(currentWindow.m) + start).toDouble())
    }

    /**
     * @return true if no track format has a positive s, q or r value and at least one has a
     * positive z value, null if there is no player or no track groups
     */
    fun hasVideoTracks(): Boolean? = player?.j0()?.run {
        val formats = (0 until a).map { b(it) }
            .flatMap { group -> (0 until group.a).map { group.d[it] } }
        // With no formats at all, any() is false, so the result is false.
        formats.none { it.s > 0F || it.q > 0 || it.r > 0 } && formats.any { it.z > 0 }
    }

    fun setMuted(origin: String?, shouldMute: Boolean) {
        // alwaysMute overrides an unmute request.
        muted = shouldMute || alwaysMute
        Logger.debug("$playerName mute: $shouldMute")
        // Before the first ready state, the mute is also stored so it can be applied again once
        // ready.
        if (!isPrepared) {
            pendingPlayerState = pendingPlayerState.copy(muted = muted, origin = origin)
        }
        if (muted) {
            // Only 0.0 or 1.0 is passed here. The system volume level is reported to listeners but
            // not forwarded to the player.
            player?.B0(0.0f)
        } else {
            player?.B0(1.0f)
        }

        Logger.debug("volume: shouldMute=$shouldMute isMuted=$muted volume=${volumeReceiver.getVolume(context)}")
        stateListenerHolder.onBitrateChanged(volumeReceiver.getVolume(context), muted, origin)
    }

    fun releasePlayer() {
        // isRegistered guards against unregistering twice, because Context.unregisterReceiver
        // throws IllegalArgumentException for a receiver that is not registered.
        if (volumeReceiver.isRegistered) {
            context.unregisterReceiver(volumeReceiver)
            volumeReceiver.isRegistered = false
        }
        Logger.debug("$playerName release: ")
        Logger.debug("$playerName releasePlayer: $player")
        // This must run before subtitleView is nulled, because it clears the cues on that view.
        clearTextOutput()
        subtitleView = null
        release()
        player?.apply {
            z(playerListener)
            r.o1(analyticsListener)
            eventLogger?.also {
                l.e(it)
                r.o1(it)
            }
            q0()
        }
        player = null
        // RELEASED is sent before the listeners are cleared so that they still receive it.
        stateListenerHolder.onPlayerEvent(PlayerInterface.PlayerEvent.RELEASED)
        stateListenerHolder.listeners.clear()
    }

    fun seekTo(position: Long) {
        // Seeks are ignored until the first ready state after prepare, and again after ended or
        // idle.
        if (!isPrepared) {
            return
        }

        val player = player ?: return
        val currentPosition = player.currentPosition
        val duration = player.duration

        if (currentPosition > duration) {
            Logger.warn("Cannot seekTo $currentPosition. Value is larger than video duration = ${if (duration == -9223372036854775807L) "UNDEFINED" else "$duration"}")
            return
        }

        Logger.debug("$playerName seekTo: from=${currentPosition} to=${position} duration=${duration}")

        player.Z(position)
    }

    fun seekToLive() {
        val player = player ?: return
        val playerPosition = player.currentPosition
        val seekPosition = getLiveEdgeOffset() ?: 0
        Logger.debug("seekToLive: ---")
        Logger.debug("SeekToTimestamp: playerPosition = $playerPosition")
        Logger.debug("SeekToTimestamp: seek position = $seekPosition")
        // The current date is captured before a0 so that R can report the live window change from
        // this date to the one after the seek.
        pendingSeek = PendingSeekInfo(
            isSeekInLivestream = true,
            timestampFrom = getCurrentDate()
        )
        player.a0()
    }

    /**
     * Set the content on the player and prepare the media source using data
     * @param jsSource is converted from the Js representation of the video source
     * @param startPosition initial playing position
     */
    fun prepare(jsSource: JSSource, startPosition: Long?) {
        Logger.debug("setContent: $playerName | $jsSource")
        // Both are reset so that no live offset or pending seek carries over from the previous
        // source.
        liveTimeOffset = null
        pendingSeek = null
        val mediaSource = mediaSourceBuilder.createMediaSource(jsSource)
        // The player is built only once. Later prepare calls reuse it and only replace the media
        // source.
        if (player == null) {
            val previousPlayWhenReady = player?.C()
            val previousPosition = player?.currentPosition
            player?.e0()
            player?.q0()
            Logger.debug("initPlayer: playWhenReady=$previousPlayWhenReady startPosition=$previousPosition")

            // the builder must not have been built before it is configured
            val builder = y_2(context)
            da.a_2.e(!builder.t)
            val trackSelector = mediaSourceBuilder.trackSelector
            builder.e = e8.v_2(trackSelector)
            val loadControl = k_2()
            da.a_2.e(!builder.t)
            builder.f = x(loadControl)

            // estimate the initial bitrate from the current network connection
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val activeNetworkInfo = connectivityManager?.activeNetworkInfo
            val connectionClass = if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                when (activeNetworkInfo.type) {
                    1 -> NetworkUtil.NetworkConnectionClass.NETWORK_CLASS_WIFI
                    9 -> NetworkUtil.NetworkConnectionClass.NETWORK_CLASS_ETHERNET
                    0 -> when (activeNetworkInfo.subtype) {
                        1, 2, 4, 7, 11 -> NetworkUtil.NetworkConnectionClass.NETWORK_CLASS_2_G
                        3, 5, 6, 8, 9, 10, 12, 14, 15 -> NetworkUtil.NetworkConnectionClass.NETWORK_CLASS_3_G
                        13 -> NetworkUtil.NetworkConnectionClass.NETWORK_CLASS_4_G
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
                // Types 1 and 9, shown above as WIFI and ETHERNET, count as ULTRA_HIGH. No active
                // connection gives UNKNOWN, which maps to the same 800000 as MEDIUM.
                if (type != 1 && type != 9) {
                    if (speedNetworkInfo.type == 0) {
                        when (speedNetworkInfo.subtype) {
                            1, 2, 7 -> NetworkUtil.NetworkConnectionSpeedProfile.LOW
                            3, 5, 6, 10 -> NetworkUtil.NetworkConnectionSpeedProfile.MEDIUM
                            4, 11 -> NetworkUtil.NetworkConnectionSpeedProfile.UNSUPPORTED_TOO_LOW
                            8, 9, 12, 14 -> NetworkUtil.NetworkConnectionSpeedProfile.HIGH
                            13, 15 -> NetworkUtil.NetworkConnectionSpeedProfile.ULTRA_HIGH
                            else -> NetworkUtil.NetworkConnectionSpeedProfile.UNKNOWN
                        }
                    } else {
                        NetworkUtil.NetworkConnectionSpeedProfile.UNKNOWN
                    }
                } else {
                    NetworkUtil.NetworkConnectionSpeedProfile.ULTRA_HIGH
                }
            } else {
                NetworkUtil.NetworkConnectionSpeedProfile.UNKNOWN
            }

            val nameConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val connectionName: String = if (nameConnectivityManager != null) {
                val nameNetworkInfo = nameConnectivityManager.activeNetworkInfo
                if (nameNetworkInfo != null) {
                    when (nameNetworkInfo.type) {
                        1 -> "WIFI"
                        9 -> "ETHERNET"
                        0 -> {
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

            val operatorName = (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperatorName
            val networkConnectionInfo = NetworkUtil.NetworkConnectionInfo(connectionClass, speedProfile, connectionName, operatorName)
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

            val bandwidthMeterBuilder = q_2.a_2(context)
            val initialBitrate = maxInitialBitrate.toLong()
            val initialBitrates = bandwidthMeterBuilder.b
            // Every network type in the builder's map gets the same value, so the initial estimate
            // depends only on the speed profile above.
            for (networkType in initialBitrates.keys) {
                initialBitrates[networkType] = initialBitrate
            }
            val bandwidthMeter = q_2(
                bandwidthMeterBuilder.a,
                initialBitrates,
                bandwidthMeterBuilder.c,
                bandwidthMeterBuilder.d,
                bandwidthMeterBuilder.e
            )
            da.a_2.e(!builder.t)
            builder.g = w(bandwidthMeter, 0)
            da.a_2.e(!builder.t)
            // t is set only after the last configuration step, just before the player is built
            // from this builder.
            builder.t = true
            player = l0_2(builder, null)
            eventLogger = EventLogger(playerName, trackSelector)
            val exoPlayer = player
            exoPlayer?.also {
                it.w(playerListener)
                it.c0(analyticsListener)
                // Listeners receive the stored mute, if any, before the first ready state applies
                // it.
                stateListenerHolder.onBitrateChanged(
                    volumeReceiver.getVolume(context),
                    pendingPlayerState.muted ?: muted,
                    null
                )
                eventLogger?.apply {
                    it.l.a(this)
                    it.r.M0(this)
                }
                it.l(previousPlayWhenReady == true)
                it.t0(d_2(3, 0, 1, 1, 0))
                surface?.also { currentSurface ->
                    it.A0(currentSurface)
                }
                // A text listener is attached only if subtitleView is set at build time.
                // clearTextOutput runs first so at most one is attached.
                subtitleView?.also { subtitleView ->
                    clearTextOutput()
                    val textOutput = object : o1_2.c_2 {
                        override fun A(enabled: Boolean) {}
                        override fun D1(commands: o1_2.b_2) {}
                        override fun H(audioAttributes: d_2) {}
                        override fun J0(reason: Int) {}
                        override fun K1(error: o_2?) {}
                        override fun L1(playlistMetadata: n1) {}
                        override fun M(state: Int) {}
                        override fun N1(shuffleModeEnabled: Boolean) {}
                        override fun P(enabled: Boolean) {}
                        override fun P0(enabled: Boolean) {}
                        override fun Q0() {}
                        override fun R(
                            reason: Int,
                            oldPosition: o1_2.d_2,
                            newPosition: o1_2.d_2
                        ) {
                        }
                        override fun S0(tracks: h2_2) {}
                        override fun V0(reason: Int, playWhenReady: Boolean) {}
                        override fun W(value: Int, enabled: Boolean) {}
                        override fun X0(volume: Float) {}
                        override fun Y(params: aa.v_2) {}
                        override fun d0() {}
                        override fun e0(mediaItem: a1_2?, reason: Int) {}
                        override fun g(enabled: Boolean) {}
                        override fun h(videoSize: ea.x) {}
                        override fun h0(value: n_2) {}
                        override fun j(cues: List<q9.a_2>) {
                            subtitleView.setCues(cues)
                        }
                        override fun j0(error: o_2) {}
                        override fun m0(mediaMetadata: b1_2) {}
                        override fun q(cueGroup: q9.d_2) {}
                        override fun s(metadata: w8.a_2) {}
                        override fun s0(width: Int, height: Int) {}
                        override fun s1(value: Int) {}
                        override fun w0(value: o1_2.a_2) {}
                        override fun y0(timeline: e2, reason: Int) {}
                        override fun y1(value: Int, enabled: Boolean) {}
                        override fun z(value: Int) {}
                    }
                    it.w(textOutput)
                    textOutputListener = textOutput
                }
                it.e(0)
            }
        }

        // isPrepared stays false until the next ready state, which fires PREPARED again.
        isPrepared = false

        this@ExoPlayerInterfaceImpl.jsSource = jsSource

        player?.apply {
            w0(mediaSource, startPosition == null)
        }

        // An explicit start position is applied after the source is set.
        if (startPosition != null) {
            player?.Z(startPosition)
        }

        // PREPARING is sent before b() is called, and the source change is reported after it.
        stateListenerHolder.onPlayerEvent(PlayerInterface.PlayerEvent.PREPARING)
        player?.b()
        stateListenerHolder.onSourceChanged(jsSource)
    }

    fun setPlayWhenReady(playWhenReady: Boolean) {

        Logger.debug("$playerName setPlayWhenReady: $playWhenReady ${if (surface != null) " (surface ready)" else " (surface cleared)"}")

        // check, if play can be started
        if (surface != null || allowPlayWithoutSurface) {
            player?.l(playWhenReady)
        }

        val currentDate = getCurrentDate()?.time?.toDouble()
        val serVideoRange = getSeekableRange()?.get(0)

        // This is true when the current date lies before the start of the seekable range. For
        // example, a date of 1,000 with a range start of 5,000 triggers seekToLive. When either
        // value is null nothing happens.
        val isTimeInWindow = if (currentDate != null && serVideoRange != null) currentDate < serVideoRange else false

        if (isTimeInWindow) {
            seekToLive()
        }

        this.playWhenReady = playWhenReady
    }

    fun setVolume(volume: Float, origin: String?) {
        // Unlike setMuted, the volume is stored in pendingPlayerState even after prepare.
        pendingPlayerState = pendingPlayerState.copy(volume = volume, origin = origin)
        // A positive volume also unmutes, with origin "user". A volume of zero does not mute.
        if (volume > 0) {
            setMuted(origin = "user", shouldMute = false)
        }
        stateListenerHolder.onBitrateChanged(volume, muted, origin)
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

    inner class ExoPlayerListenerImpl : DefaultExoPlayerListener() {

        private var wasPlaying = false
        private var playbackState: Int = 1 // idle

        override fun M(state: Int) {
            // Nothing is tracked until prepare has stored a source.
            if (jsSource == null) {
                return
            }
            Logger.debug("$playerName onPlaybackStateChanged: playWhenReady: $playWhenReady playbackState: before=$playbackState, after=$state, position=${getCurrentPosition()}, duration= ${getContentDuration()}")

            val oldState = playbackState
            playbackState = state

            // 1: idle, 2: buffering, 3: ready, 4: ended
            if (oldState == 2 && state != 2) {
                retryStartTime = null
            }
            when (state) {
                3 -> {
                    // The pending state is applied only on the first ready state after prepare,
                    // and then reset. isPrepared is set first so that setMuted below does not
                    // store into pendingPlayerState again. Volume is applied before mute because a
                    // positive volume unmutes through setVolume, so a stored mute still wins.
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
                    // READY is sent only on a transition from buffering.
                    if (oldState == 2) {
                        stateListenerHolder.onPlayerEvent(PlayerInterface.PlayerEvent.READY)
                    }

                    if (playWhenReady) {
                        val seekPosition = getCurrentPosition()
                        val duration = getContentDuration()
                        // PLAY is suppressed within 2 ms of the end. For example, with a duration
                        // of 10,000 and position 9,999, PAUSE is sent instead if playback was
                        // running.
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
                2 -> {
                    if (oldState != 2) {
                        stateListenerHolder.onPlayerEvent(PlayerInterface.PlayerEvent.BUFFERING)
                    }
                    getContentDuration()?.also { duration ->
                        if (duration > 0 && getCurrentPosition() >= 0 && duration - getCurrentPosition() < 500) {
                            Logger.error("onPlayerStateChanged: force seekTo end")
                            player?.Z(duration)
                        }
                    }
                }
                4 -> {
                    // ENDED is not repeated, and it is not sent for a direct idle-to-ended
                    // transition.
                    if (oldState != 4 && oldState != 1) {
                        stateListenerHolder.onPlayerEvent(PlayerInterface.PlayerEvent.ENDED)
                    }
                    // Clearing this makes the next ready state fire PREPARED again and blocks
                    // seekTo meanwhile.
                    isPrepared = false
                }
                1 -> {
                    isPrepared = false
                }
            }
        }

        override fun R(reason: Int, oldPosition: o1_2.d_2, newPosition: o1_2.d_2) {
            super.R(reason, oldPosition, newPosition)
            // 1: discontinuity caused by a seek
            if (reason == 1) {
                // A live seek with a start date reports the old and new dates. Any other pending
                // seek reports progress from positionFrom, which defaults to 0.
                pendingSeek?.also { pendingSeek ->
                    val seekFromTimestamp = pendingSeek.timestampFrom
                    if (pendingSeek.isSeekInLivestream && seekFromTimestamp != null) {
                        getCurrentDate()?.also { toData ->
                            stateListenerHolder.onLiveWindowChanged(seekFromTimestamp, toData)
                        }
                    } else {
                        stateListenerHolder.onProgressChanged(pendingSeek.positionFrom ?: 0, getCurrentPosition())
                    }
                }
                // This is cleared on every seek discontinuity, whether or not a seek was pending.
                pendingSeek = null
            }
        }

        override fun S0(trackGroups: h2_2) {
            // extract subs
            val subtitles = extractSubtitles(trackGroups)
            // Subtitle and audio track lists are reported only when non-empty.
            if (subtitles.isNotEmpty()) {
                stateListenerHolder.onTextTracksChanged(subtitles)
            }

            // extract audio tracks
            val audioTracks = mutableListOf<OasisAudioTrack>()
            trackGroups.a.forEach { trackGroup ->
                if (trackGroup.a > 0) {
                    // Only the first format of each non-empty group is inspected.
                    val trackMetadata = trackGroup.b.d[0]
                    // 1: audio track type
                    if (v_2.i(trackMetadata.l) == 1) {
                        // Groups without a label are skipped, and the language falls back to the
                        // label.
                        trackMetadata.c?.also { label ->
                            val language = (trackMetadata.b ?: label)
                            var oasisAudioTrack = OasisAudioTrack(language, label)
                            // A repeated language and label pair gets the " (Alternative)" suffix
                            // on its label.
                            if (audioTracks.contains(oasisAudioTrack)) {
                                oasisAudioTrack = oasisAudioTrack.copy(label = "${oasisAudioTrack.label} (Alternative)")
                            }
                            audioTracks.add(oasisAudioTrack)
                        }
                    }
                }
            }
            if (audioTracks.isNotEmpty()) {
                stateListenerHolder.onAudioTracksChanged(audioTracks)
            }
        }

        override fun V0(reason: Int, playWhenReady: Boolean) {
            Logger.debug("$playerName onPlayWhenReadyChanged: playWhenReady: $playWhenReady, reason=${reason}")
            // PLAY and PAUSE are sent here only while ready. Otherwise the playback-state handler
            // sends them on reaching ready.
            if (playbackState == 3) {
                if (playWhenReady) {
                    stateListenerHolder.onPlayerEvent(PlayerInterface.PlayerEvent.PLAY)
                    wasPlaying = true
                } else if (wasPlaying) {
                    stateListenerHolder.onPlayerEvent(PlayerInterface.PlayerEvent.PAUSE)
                }
            }

        }

        override fun j0(error: o_2) {

            // Known codes are mapped to names, and the shared prefix is then stripped. For
            // example, 2001 gives rawCode "EXO_IO_NETWORK_CONNECTION_FAILED". Codes of 1,000,000
            // or more give "custom error code", and other unknown codes give "invalid error code".
            val stringErrorCode: String = when (error.a) {
                //UNSPECIFIED
                1000 -> "ERROR_CODE_UNSPECIFIED"
                1001 -> "ERROR_CODE_REMOTE_ERROR"
                1002 -> "ERROR_CODE_BEHIND_LIVE_WINDOW"
                1003 -> "ERROR_CODE_TIMEOUT"
                1004 -> "ERROR_CODE_FAILED_RUNTIME_CHECK"

                //IO
                2000 -> "ERROR_CODE_IO_UNSPECIFIED"
                2001 -> "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED"
                2002 -> "ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT"
                2003 -> "ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE"
                2004 -> "ERROR_CODE_IO_BAD_HTTP_STATUS"
                2005 -> "ERROR_CODE_IO_FILE_NOT_FOUND"
                2006 -> "ERROR_CODE_IO_NO_PERMISSION"
                2007 -> "ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED"
                2008 -> "ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE"

                //PARSING (CONTAINER, MANIFEST)
                3001 -> "ERROR_CODE_PARSING_CONTAINER_MALFORMED"
                3002 -> "ERROR_CODE_PARSING_MANIFEST_MALFORMED"
                3003 -> "ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED"
                3004 -> "ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED"

                //DECODER/(DECODING, FORMAT)
                4001 -> "ERROR_CODE_DECODER_INIT_FAILED"
                4002 -> "ERROR_CODE_DECODER_QUERY_FAILED"
                4003 -> "ERROR_CODE_DECODING_FAILED"
                4004 -> "ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES"
                4005 -> "ERROR_CODE_DECODING_FORMAT_UNSUPPORTED"

                //AUDIO
                5001 -> "ERROR_CODE_AUDIO_TRACK_INIT_FAILED"
                5002 -> "ERROR_CODE_AUDIO_TRACK_WRITE_FAILED"

                //DRM
                6000 -> "ERROR_CODE_DRM_UNSPECIFIED"
                6001 -> "ERROR_CODE_DRM_SCHEME_UNSUPPORTED"
                6002 -> "ERROR_CODE_DRM_PROVISIONING_FAILED"
                6003 -> "ERROR_CODE_DRM_CONTENT_ERROR"
                6004 -> "ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED"
                6005 -> "ERROR_CODE_DRM_DISALLOWED_OPERATION"
                6006 -> "ERROR_CODE_DRM_SYSTEM_ERROR"
                6007 -> "ERROR_CODE_DRM_DEVICE_REVOKED"
                6008 -> "ERROR_CODE_DRM_LICENSE_EXPIRED"
                else -> if (error.a >= 1000000) "custom error code" else "invalid error code"
            }
                .replace("ERROR_CODE_", "")

            // 4004 and 4005 are grouped with the source errors, not the renderer ones, unlike the
            // other 4xxx codes.
            val message: OasisErrorMessage = when (error.a) {
                1000 -> OasisErrorMessage.PlaybackExoPlayerUnknown
                1001 -> OasisErrorMessage.PlaybackExoPlayerSource
                1002 -> OasisErrorMessage.PlaybackExoPlayerSource
                1003 -> OasisErrorMessage.PlaybackExoPlayerUnknown
                1004 -> OasisErrorMessage.PlaybackExoPlayerUnknown

                2000 -> OasisErrorMessage.PlaybackExoPlayerSource
                2001 -> OasisErrorMessage.PlaybackExoPlayerSource
                2002 -> OasisErrorMessage.PlaybackExoPlayerSource
                2003 -> OasisErrorMessage.PlaybackExoPlayerSource
                2004 -> OasisErrorMessage.PlaybackExoPlayerSource
                2005 -> OasisErrorMessage.PlaybackExoPlayerSource
                2006 -> OasisErrorMessage.PlaybackExoPlayerSource
                2007 -> OasisErrorMessage.PlaybackExoPlayerSource
                2008 -> OasisErrorMessage.PlaybackExoPlayerSource

                3001 -> OasisErrorMessage.PlaybackExoPlayerSource
                3002 -> OasisErrorMessage.PlaybackExoPlayerSource
                3003 -> OasisErrorMessage.PlaybackExoPlayerSource
                3004 -> OasisErrorMessage.PlaybackExoPlayerSource

                4001 -> OasisErrorMessage.PlaybackExoPlayerRenderer
                4002 -> OasisErrorMessage.PlaybackExoPlayerRenderer
                4003 -> OasisErrorMessage.PlaybackExoPlayerRenderer
                4004 -> OasisErrorMessage.PlaybackExoPlayerSource
                4005 -> OasisErrorMessage.PlaybackExoPlayerSource

                5001 -> OasisErrorMessage.PlaybackExoPlayerRenderer
                5002 -> OasisErrorMessage.PlaybackExoPlayerRenderer

                6000 -> OasisErrorMessage.PlaybackExoPlayerSource
                6001 -> OasisErrorMessage.PlaybackExoPlayerSource
                6002 -> OasisErrorMessage.PlaybackExoPlayerSource
                6003 -> OasisErrorMessage.PlaybackExoPlayerSource
                6004 -> OasisErrorMessage.PlaybackExoPlayerSource
                6005 -> OasisErrorMessage.PlaybackExoPlayerSource
                6006 -> OasisErrorMessage.PlaybackExoPlayerSource
                6007 -> OasisErrorMessage.PlaybackExoPlayerSource
                6008 -> OasisErrorMessage.PlaybackExoPlayerSource
                else -> OasisErrorMessage.PlaybackExoPlayerUnknown
            }

            // With a cause, the mapped message and the cause's own cause are used. Without one,
            // the generic unknown message is used and the whole error becomes the cause.
            val oasisError: OasisError = error.cause?.let { cause ->
                OasisError(
                    type = OasisErrorType.PLAYBACK,
                    rawCode = "EXO_$stringErrorCode",
                    originalMessage = message.message,
                    cause = cause.cause
                )
            } ?: OasisError(
                type = OasisErrorType.PLAYBACK,
                rawCode = "EXO_$stringErrorCode",
                originalMessage = OasisErrorMessage.PlaybackExoPlayerUnknown.message,
                cause = error
            )

            stateListenerHolder.onError(oasisError)

            // The error is reported first in both branches. When the cause is g9.b_2, which the
            // log names BehindLiveWindowException, the source is rebuilt from the stored jsSource
            // and playback goes on. Otherwise C0 is called.
            if (error.cause is g9.b_2) {
                Logger.warn("BehindLiveWindowException -> re-preparing media source")
                jsSource?.also { currentSource ->
                    val newMediaSource = mediaSourceBuilder.createMediaSource(currentSource)
                    isPrepared = false

                    stateListenerHolder.onPlayerEvent(PlayerInterface.PlayerEvent.PREPARING)
                    player?.v0(newMediaSource)
                }
            } else {
                player?.C0()
            }
        }

        override fun Z0(
            windowIndex: Int,
            mediaPeriodId: g9.x.b_2?,
            loadEventInfo: r,
            mediaLoadData: u_2,
            error: IOException,
            wasCanceled: Boolean,
        ) {
            super.Z0(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData, error, wasCanceled)
            // Non-retryable load errors skip the retry window and are reported at once, whatever
            // the playback state.
            if (CustomLoadErrorHandlingPolicy.isNonRetryable(error)) {
                val oasisError = OasisError(type = OasisErrorType.PLAYBACK, cause = error)
                stateListenerHolder.onError(oasisError)
                player?.C0()
                return
            }
            // While buffering, the first load error only starts the timer. An error is reported
            // only once a later error arrives more than 30,000 ms after the first. For example,
            // errors at 0 s and 12 s stay silent and one at 31 s reports. M clears retryStartTime
            // when buffering ends, so each buffering phase gets its own window.
            when (playbackState) {
                2 -> {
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
                        player?.C0()
                    }
                }
                3, 4 -> {
                    // ignore - error happened while ready or after playing is completed
                }
                else -> {
                    val oasisError = OasisError(type = OasisErrorType.PLAYBACK_NETWORK_CONNECTION_PROBLEM, cause = error.cause)
                    stateListenerHolder.onError(oasisError)
                    player?.C0()
                }
            }
        }

        override fun s(metadata: w8.a_2) {
            Logger.debug("onMetadata $metadata")
            // Only y8.a_2 entries are handled. Their payload is parsed as a UTF-8 JSON object. A
            // null or unparsable payload is logged and skipped, and the remaining entries are
            // still processed.
            metadata.a.forEach { entry: w8.a_2.b_2 ->
                when (entry) {
                    is y8.a_2 -> try {
                        val data = json.decodeFromString<Map<String, Any?>?>(String(entry.e, Charsets.UTF_8))
                            ?: throw Exception("Cannot parse data")
                        stateListenerHolder.onEmsgReceived(data)
                    } catch (error: Exception) {
                        Logger.error("Error parsing metadata event: $error")
                    }
                }
            }
        }
    }
    /**
     * Only L (format) and n1 (video size) forward anything to the listeners.
     */
    inner class AnalyticsListenerImpl : f8.b_2 {
        override fun A1() {
        }
        override fun B() {
        }
        override fun B0(
            eventTime: f8.b_2.a_2,
            load: f_2,
        ) {
        }
        override fun B1() {
        }
        override fun C() {
        }
        override fun C0() {
        }
        override fun C1() {
        }
        override fun D(
            eventTime: f8.b_2.a_2,
            decoderName: String,
        ) {
        }
        override fun D0() {
        }
        override fun E() {
        }
        override fun E1() {
        }
        override fun F() {
        }
        override fun F0() {
        }
        override fun F1() {
        }
        override fun H0() {
        }
        override fun H1(
            eventTime: f8.b_2.a_2,
            cencSchemeType: String,
        ) {
        }
        override fun I(
            eventTime: f8.b_2.a_2,
            format: t0_2,
        ) {
        }
        override fun I0() {
        }
        override fun I1() {
        }
        override fun J() {
        }
        override fun J1(
            eventTime: f8.b_2.a_2,
            droppedFrames: Int,
            elapsedMs: Long,
            value: Long,
        ) {
        }
        override fun K() {
        }
        override fun L(eventTime: f8.b_2.a_2, format: t0_2) {
            stateListenerHolder.onFormatChanged(format)
        }
        override fun M1() {
        }
        override fun N(
            eventTime: f8.b_2.a_2,
            load: f_2,
        ) {
        }
        override fun N0(
            eventTime: f8.b_2.a_2,
            output: Any,
        ) {
        }
        override fun O0() {
        }
        override fun Q() {
        }
        override fun R0() {
        }
        override fun S(
            player: o1_2,
            events: f8.b_2.b_3,
        ) {
        }
        override fun T() {
        }
        override fun T0() {
        }
        override fun U() {
        }
        override fun U0() {
        }
        override fun V() {
        }
        override fun X() {
        }
        override fun Y0() {
        }
        override fun Z() {
        }
        override fun a0(
            eventTime: f8.b_2.a_2,
            mediaLoadData: u_2,
        ) {
        }
        override fun b0(
            i: Int,
            eventTime: f8.b_2.a_2,
        ) {
        }
        override fun b1() {
        }
        override fun c0(
            eventTime: f8.b_2.a_2,
            load: f_2,
        ) {
        }
        override fun c1() {
        }
        override fun d1(mediaLoadData: u_2) {
        }
        override fun e1() {
        }
        override fun g0() {
        }
        override fun g1() {
        }
        override fun h1() {
        }
        override fun i0() {
        }
        override fun j1(reason: Int) {
        }
        override fun k1() {
        }
        override fun l0() {
        }
        override fun l1() {
        }
        override fun m1(
            eventTime: f8.b_2.a_2,
            load: f_2,
        ) {
        }
        override fun n0(
            eventTime: f8.b_2.a_2,
            totalDroppedFrames: Int,
            totalVideoFrameProcessingOffsetUs: Long,
        ) {
        }
        override fun n1(
            eventTime: f8.b_2.a_2,
            videoSize: ea.x,
        ) {
            // width scaled by the pixel ratio
            val width = (videoSize.a * videoSize.d).toInt()
            stateListenerHolder.onVideoSizeChanged(width, videoSize.b)
        }
        override fun o() {
        }
        override fun o0() {
        }
        override fun p0() {
        }
        override fun p1() {
        }
        override fun q0() {
        }
        override fun q1() {
        }
        override fun r0() {
        }
        override fun r1() {
        }
        override fun t0() {
        }
        override fun t1() {
        }
        override fun u0() {
        }
        override fun u1() {
        }
        override fun v0(audioAttributes: l1_2) {
        }
        override fun v1() {
        }
        override fun w1() {
        }
        override fun x() {
        }
        override fun x0() {
        }
        override fun z0() {
        }
        override fun z1() {
        }
    }
    //endregion

    companion object {
        /**
         * This lives in the companion object, so it is shared by every ExoPlayerInterfaceImpl. A
         * volume or mute stored by one instance is applied by whichever instance next reaches its
         * first ready state.
         */
        private var pendingPlayerState: PlayerState = PlayerState()

        /**
         * Method to find and return a list of subtitle tracks for the given tracks information
         */
        fun extractSubtitles(tracks: h2_2): ArrayList<Subtitle> {
            // Only the first format of each non-empty group is checked. A text track without a
            // label is dropped, while a missing language is kept as null.
            return tracks.a.mapNotNull { trackGroup ->
                if (trackGroup.a > 0) {
                    val trackMetadata = trackGroup.b.d[0]
                    // 3: text track type
                    if (v_2.i(trackMetadata.l) == 3) {
                        trackMetadata.c?.let { label ->
                            Subtitle(trackMetadata.b, label)
                        }
                    } else null
                } else null
            }
                .run { ArrayList(this) }
        }
    }
}
