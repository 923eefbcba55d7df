/*
 * Connects a JavaScript playback controller to a native ExoPlayer-backed player. The constructor
 * registers the object as the native API on the JS bridge. It then evaluates a JS expression that
 * creates the JS playback object and maps that object to PlaybackJsApi. From then on, player
 * callbacks from PlayerStateListenerImpl, process foreground and background changes and fullscreen
 * changes all go out as named events through sendEvent. Calls coming from JS are moved onto the
 * main dispatcher by runOnMainThread or runBlockingOnMain. release saves the source and position
 * as a Stopped state and tears the player down, and restore builds a new player from that snapshot
 * and reloads the source.
 */
package de.renmezo.oasisplayer.playback

import android.content.Context
import android.os.Build
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import de.renmezo.oasisjsbridge.JsBridge
import de.renmezo.oasisjsbridge.JsBridgeError
import de.renmezo.oasisjsbridge.JsValue
import de.renmezo.oasisjsbridge.JsonObjectWrapper
import de.renmezo.oasisplayer.InternalOasisApi
import de.renmezo.oasisplayer.error.OasisError
import de.renmezo.oasisplayer.json.json
import de.renmezo.oasisplayer.oasiscore.ApiCallOrigin
import de.renmezo.oasisplayer.player.AudioTrackState
import de.renmezo.oasisplayer.player.ExoPlayerInterfaceImpl
import de.renmezo.oasisplayer.player.JSSource
import de.renmezo.oasisplayer.player.OasisAudioTrack
import de.renmezo.oasisplayer.player.PlayerInterface
import de.renmezo.oasisplayer.player.Subtitle
import de.renmezo.oasisplayer.player.SubtitleState
import de.renmezo.oasisplayer.player_api.FullscreenCoordinator
import de.renmezo.oasisplayer.player_api.FullscreenListener
import de.renmezo.oasisplayer.player_api.RepeatMode
import de.renmezo.oasisplayer.utils.LogUtil
import de.renmezo.oasisplayer.utils.Logger
import de.renmezo.oasisplayer.widget.video.PlayerView
import de.renmezo.oasisplayer.widget.video.VideoViewHandler
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Player
import java.lang.ref.WeakReference
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import androidx.transition.TransitionManager

/**
 * Construction has side effects: it registers listeners on the player, the fullscreen coordinator
 * and the process lifecycle, and it blocks while the JS objects are mapped. It throws if the
 * bridge behind the created JS value is gone.
 */
@InternalOasisApi
class Playback(
    internal val context: Context,
    jsBridge: JsBridge,
    internal val fullscreenCoordinator: FullscreenCoordinator,
) : PlaybackPlayerApi, CoroutineScope {
    /**
     * The state starts as New and becomes Ready when the player reports READY. release turns Ready
     * into Stopped, but only while a source is loaded. onError sets it back to New. restore acts
     * only on Stopped, and the state stays Stopped until the new player reports READY, so
     * non-critical events are suppressed during the reload.
     */
    sealed class State {
        object New : State()
        object Ready : State()
        /**
         * While stopped, currentPositionInfo returns lastPositionInfo instead of asking the
         * player. restore passes lastPosition, in seconds, to loadSource.
         */
        data class Stopped(
            val source: JsonObjectWrapper,
            val lastPositionInfo: JsonObjectWrapper,
            val playWhenReady: Boolean,
            val isMuted: Boolean,
            val lastPosition: Double?,
        ) : State()
    }

    /**
     * restore reads this to decide whether the new player instance needs its silent mode changed.
     */
    internal var silentPlaybackRequested = false
    internal var isStarted = false
    /**
     * Set on PREPARED. seekToLive ignores its request until this is true.
     */
    internal var isPlayerPrepared = false
    /**
     * Separates the first buffering after a load from later stalls. It is set on PREPARED and
     * cleared by reset.
     */
    internal var isSourceLoaded = false
    /**
     * Completed and cleared on PREPARED. It is cancelled by release and by onError.
     */
    internal var sourceLoadDeferred: CompletableDeferred<Unit>? = null
    /**
     * release saves a Stopped snapshot only when this is non-null.
     */
    internal var currentSource: JsonObjectWrapper? = null

    /**
     * With a SupervisorJob, one failed child coroutine does not cancel its siblings or the scope.
     * destroy cancels this job to stop all work.
     */
    internal val job = SupervisorJob()

    /**
     * Because the dispatcher is Main, launch and async blocks run on the main thread. The handler
     * logs exceptions from launch. Failures inside async are kept for whoever awaits the result.
     */
    override val coroutineContext: CoroutineContext =
        job + Dispatchers.Main + CoroutineExceptionHandler { _, throwable ->
            Logger.error(throwable, "Unhandled exception in Playback coroutine")
        }

    /**
     * A weak reference, so the Playback does not keep a detached view alive.
     */
    internal var playerViewRef = WeakReference<PlayerView>(null)
    internal val videoViewHandler = VideoViewHandler()

    internal val repeatMode = RepeatMode.Off

    internal var lifecycleOwnerRef: WeakReference<LifecycleOwner> = WeakReference(null)

    /**
     * Declared as var because restore swaps in a fresh instance. Code that captures it in a local
     * keeps working with the instance current at that moment.
     */
    internal var exoPlayer = ExoPlayerInterfaceImpl(context, "oasisExoPlayer")

    internal val playerStateListener = PlayerStateListenerImpl()

    internal var state: State = State.New

    /**
     * Follows the whole app's foreground state rather than one screen. Both of its events are in
     * criticalEvents, so they are sent even while Stopped.
     */
    internal val processLifecycleObserver = object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            Logger.debug("### process lifecycle observer onStart")
            sendEvent(NativePlaybackEvent.ON_APP_FOREGROUNDED)
        }

        override fun onStop(owner: LifecycleOwner) {
            Logger.debug("### process lifecycle observer onStop")
            sendEvent(NativePlaybackEvent.ON_APP_BACKGROUNDED)
        }
    }

    // Up to API 23 the player follows onResume/onPause, from API 24 on it follows onStart/onStop
    internal val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                restore()
            }
        }

        override fun onStart(owner: LifecycleOwner) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                restore()
            }
        }

        override fun onPause(owner: LifecycleOwner) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                release()
            }
        }

        override fun onStop(owner: LifecycleOwner) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                release()
            }
        }
    }

    /**
     * Registered in init and removed in destroy. It translates coordinator changes into enter and
     * exit events.
     */
    internal val fullscreenListener = object : FullscreenListener {
        override fun onFullscreenChanged(isFullscreen: Boolean) {
            sendEvent(
                if (isFullscreen) NativePlaybackEvent.ON_FULLSCREEN_ENTERED
                else NativePlaybackEvent.ON_FULLSCREEN_EXITED
            )
        }
    }

    /**
     * The JS playback object created in init. destroy clears it.
     */
    internal var jsValue: JsValue? = null
    internal var playbackJsApi: PlaybackJsApi? = null

    /**
     * Hands the player's video surface, surface callback and subtitle output to a newly shown
     * PlayerView.
     */
    fun attachView(playerView: PlayerView, isAttachedReleasePlayer: Boolean) {
        setPlayerView(playerView)
        val exoPlayer = exoPlayer
        val videoViewHandler = videoViewHandler
        Logger.debug("Attaching view...")

        // This must run before the next line replaces the handler's view. When
        // isAttachedReleasePlayer is true, it takes the surface view of the previous view so the
        // callback can reuse it.
        val surfaceView = if (isAttachedReleasePlayer) videoViewHandler.playerViewRef.get()?.playerSurfaceView else null
        videoViewHandler.playerViewRef = WeakReference(playerView)
        val callback = videoViewHandler.createContentSurfaceCallback(exoPlayer, surfaceView)
        videoViewHandler.surfaceCallback = callback

        val playerSurfaceView = playerView.playerSurfaceView
        val cutinContainer = playerView.cutinContainer
        Logger.debug("Attaching surface...")
        playerSurfaceView.callback = callback

        // Index 0 puts the surface below the container's other children in drawing order. The
        // check avoids adding the same view twice.
        if (playerSurfaceView.parent != cutinContainer) {
            cutinContainer.addView(playerSurfaceView, 0)
        }

        val holder = playerSurfaceView.holder
        holder.addCallback(playerSurfaceView.holderCallback)

        // A callback added after the surface already exists is not told that it was created. So an
        // existing valid surface is passed to onSurfaceCreated by hand.
        var validSurface = holder.surface
        if (validSurface?.isValid != true) {
            validSurface = null
        }

        validSurface?.let(playerSurfaceView::onSurfaceCreated)

        exoPlayer.setTextOutput(playerView.subtitleView)
    }

    /**
     * Undoes attachView. When isAttachedReleasePlayer is true, only the surface view lets go of
     * its surface. Otherwise the player drops the video surface and the surface callback is
     * cleared. Nothing beyond clearing playerViewRef happens if the handler has no view.
     */
    fun detachView(isAttachedReleasePlayer: Boolean) {
        setPlayerView(null)
        val exoPlayer = exoPlayer
        val videoViewHandler = videoViewHandler
        Logger.debug("Detaching player view...")
        videoViewHandler.apply {
            playerViewRef.get()?.let { playerView ->
                if (isAttachedReleasePlayer) {
                    Logger.debug("Releasing surface view...")
                    playerView.playerSurfaceView.detachSurface()
                } else {
                    Logger.debug("Detaching video player surface from video player...")
                    exoPlayer.clearVideoSurface()
                    videoViewHandler.surfaceCallback = null
                }

                // The text output is cleared only when a subtitle view had been set, and then the
                // reference is dropped.
                if (exoPlayer.subtitleView != null) {
                    exoPlayer.clearTextOutput()
                    exoPlayer.subtitleView = null
                }
                videoViewHandler.playerViewRef = WeakReference(null)
            }
        }
    }

    /**
     * Runs only while the JS API is mapped. The work is launched in GlobalScope because cancelling
     * this object's own job would otherwise cancel the teardown coroutine itself. A second destroy
     * finds the job inactive and returns early.
     */
    override fun destroy() {
        playbackJsApi?.let {
            Logger.debug("Playback DESTROY")
            GlobalScope.launch(Dispatchers.Main) {
                if (!job.isActive) {
                    Logger.debug("Playback won't be destroyed because the main coroutine Job is not active")
                    return@launch
                }

                // This waits for child coroutines to finish before the listeners and JS references
                // are removed.
                job.cancelAndJoin()

                ProcessLifecycleOwner.get().lifecycle.removeObserver(processLifecycleObserver)
                fullscreenCoordinator.listeners.remove(fullscreenListener)
                setPlayerView(null)
                exoPlayer.stateListenerHolder.listeners.remove(playerStateListener)

                playbackJsApi = null

                jsValue = null
            }
        }
    }

    override fun enterFullscreen() {
        runOnMainThread {
            Logger.debug("enterFullscreen()")
            fullscreenCoordinator.setFullscreen(true)
        }
    }

    override fun exitFullscreen() {
        runOnMainThread {
            Logger.debug("exitFullscreen()")
            fullscreenCoordinator.setFullscreen(false)
        }
    }

    /**
     * Together with init, this keeps instanceCount for the log lines.
     */
    protected fun finalize() {
        Logger.debug("Playback FINALIZE - ${--instanceCount} instances")
    }

    /**
     * While stopped, only criticalEvents are sent. Events raised before init sets playbackJsApi,
     * or after destroy clears it, are dropped by the safe call.
     */
    internal fun sendEvent(event: NativePlaybackEvent, payload: JsonObjectWrapper = JsonObjectWrapper.Undefined) {
        if (state is State.Stopped && event !in criticalEvents) {
            Logger.debug("Suppressing event $event because playback is stopped")
            return
        }
        playbackJsApi?.emitNativePlayerEvent(event.getEventName(), payload)
    }

    /**
     * Reports width and height 0 when no view is attached.
     */
    override val boundingClientRect: JsonObjectWrapper
        get() = runBlockingOnMain {
            val playerView = playerViewRef.get()
            JsonObjectWrapper(
                "width" to (playerView?.width ?: 0),
                "height" to (playerView?.height ?: 0)
            )
        }

    /**
     * Converts milliseconds to seconds, so a position of 12500 ms is reported as 12.5. The
     * buffered range is a single pair from the position to the buffered position. The date and the
     * distance to live are Undefined when the player has none. isSeeking is true while a seek is
     * pending.
     */
    override val currentPositionInfo: JsonObjectWrapper
        get() = runBlockingOnMain {
            Logger.debug("getCurrentPositionInfo $state")
            (state as? State.Stopped)?.lastPositionInfo ?: run {
                val position = exoPlayer.getCurrentPosition() / 1000.0
                val bufferedPosition = (exoPlayer.player?.bufferedPosition ?: 0L) / 1000.0
                val msecsSinceEpoch = exoPlayer.getCurrentDate()?.time
                val distanceToLive = exoPlayer.getLiveEdgeOffset()?.div(1000.0)
                JsonObjectWrapper(
                    "position" to position,
                    "msecsSinceEpoch" to (msecsSinceEpoch ?: JsonObjectWrapper.Undefined),
                    "distanceToLive" to (distanceToLive ?: JsonObjectWrapper.Undefined),
                    "isSeeking" to (exoPlayer.pendingSeek != null),
                    "bufferedTimeRanges" to arrayOf(
                        arrayOf(position, bufferedPosition)
                    )
                )
            }
        }

    /**
     * A negative duration, such as an unknown one, becomes null. Otherwise milliseconds become
     * seconds, so 90000 gives 90.0.
     */
    override val duration: Double?
        get() = runBlockingOnMain {
            Logger.debug("getDuration()")
            exoPlayer.getContentDuration()?.takeIf { it >= 0 }?.let {
                it / 1000.0
            }
        }

    /**
     * Always picks the first source. An empty array gives Undefined.
     */
    override fun getPreferredSource(sources: Array<JsonObjectWrapper>): JsonObjectWrapper {
        return runBlockingOnMain {
            Logger.debug("getPreferredSource()")
            sources.firstOrNull() ?: JsonObjectWrapper.Undefined
        }
    }

    /**
     * Returns an empty array when the player gives no range.
     */
    override val seekableRange: DoubleArray
        get() = runBlockingOnMain {
            (exoPlayer.getSeekableRange() ?: doubleArrayOf()).let {
                Logger.debug("getSeekableRange -> [${it.getOrNull(0)?.let { "$it, " }} ${it.getOrNull(1)}]")
                it
            }
        }

    override val volume: Float
        get() = runBlockingOnMain {
            Logger.verbose("getVolume()")
            exoPlayer.volumeReceiver.getVolume(exoPlayer.context)
        }

    /**
     * On the main thread the function runs inline, because runBlocking on a Main dispatcher from
     * the main thread would wait on itself forever. Other threads are blocked until the main
     * thread has run the function.
     */
    internal fun <T> runBlockingOnMain(function: () -> T): T {
        return if (Thread.currentThread() == Looper.getMainLooper().thread) {
            function()
        } else {
            runBlocking(coroutineContext) {
                function()
            }
        }
    }

    override val isAirPlayAvailable: Boolean
        get() = false

    override val isAudioOnly: Boolean?
        get() = runBlockingOnMain {
            exoPlayer.isAudioOnly()
        }

    override val isFullscreen: Boolean?
        get() = runBlockingOnMain {
            fullscreenCoordinator.fullscreen.also { value ->
                Logger.debug("isFullscreen() = $value")
            }
        }

    override val isMuted: Boolean
        get() = runBlockingOnMain {
            Logger.debug("isMuted()")
            exoPlayer.muted
        }

    override val isPictureInPictureAvailable: Boolean
        get() = false

    /**
     * Unlike the other getters, this reads alwaysMute directly on the calling thread.
     */
    override val isSilentPlayback: Boolean
        get() = exoPlayer.alwaysMute.also {
            Logger.debug("isSilentPlayback() = $it")
        }

    override val isStalled: Boolean
        get() = runBlockingOnMain {
            Logger.debug("isStalled()")
            // Counts as stalled only while the player is buffering. It is false when there is no
            // player.
            exoPlayer.player?.playbackState == Player.STATE_BUFFERING
        }

    /**
     * Runs inline on the main thread. Otherwise it launches on the Main dispatcher and returns
     * without waiting. Once the job is cancelled, launched blocks do not start at all.
     */
    internal fun runOnMainThread(function: () -> Unit) {
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            function()
        } else {
            launch {
                function()
            }
        }
    }

    /**
     * Emits ON_READY only when a view is attached, not when one is cleared.
     */
    internal fun setPlayerView(playerView: PlayerView?) {
        playerViewRef = WeakReference(playerView)

        playerView?.let {
            sendEvent(NativePlaybackEvent.ON_READY, JsonObjectWrapper.Undefined)
        }
    }

    /**
     * The Deferred finishes when loadSourceBody returns on the main thread. Its exceptions reach
     * whoever awaits it.
     */
    override fun loadSource(source: JsonObjectWrapper, lastPosition: Double?): Deferred<Unit> {
        return async {
            Logger.debug("loadSource($source, $lastPosition)")
            loadSourceBody(source, lastPosition)
        }
    }

    override fun mute(origin: String) {
        runOnMainThread {
            Logger.debug("mute()")
            exoPlayer.setMuted(origin, true)
        }
    }

    override fun pause() {
        runOnMainThread {
            Logger.debug("pause()")
            exoPlayer.setPlayWhenReady(false)
        }
    }

    override fun play() {
        runOnMainThread {
            Logger.debug("play()")
            exoPlayer.setPlayWhenReady(true)
        }
    }

    /**
     * Clears the source, the prepared flag and any pending seek, then stops the player and rewinds
     * it to 0, and marks the source as not loaded. isPlayerPrepared is left unchanged here.
     */
    override fun reset() {
        runOnMainThread {
            Logger.debug("reset()")
            val exoPlayer = exoPlayer
            Logger.debug("${exoPlayer.playerName} stop: ")
            exoPlayer.jsSource = null
            exoPlayer.isPrepared = false
            exoPlayer.pendingSeek = null
            exoPlayer.player?.playWhenReady = false
            exoPlayer.player?.stop()
            exoPlayer.player?.seekTo(0L)
            isSourceLoaded = false
        }
    }

    /**
     * Seconds become milliseconds, so 12.345 gives 12345. ON_SEEK is sent first, and ON_SEEKED
     * follows from onSeeked once the player has moved.
     */
    override fun seek(position: Double): Deferred<Unit> {
        return async {
            Logger.debug("seek($position)")
            sendEvent(NativePlaybackEvent.ON_SEEK)
            exoPlayer.seekTo((position * 1000).toLong())
        }
    }

    /**
     * Before PREPARED, the request is only logged, and the Deferred still completes normally.
     */
    override fun seekToLive(): Deferred<Unit> {
        return async {
            Logger.debug("seekToLive() - isPlayerPrepared = $isPlayerPrepared")
            if (isPlayerPrepared) {
                sendEvent(NativePlaybackEvent.ON_SEEK)
                exoPlayer.seekToLive()
            } else {
                Logger.warn("Playback.seekToLive() was called before the player has been prepared and will be ignored.")
            }
        }
    }

    override fun seekToMsecsSinceEpoch(msecsSinceEpoch: Long): Deferred<Unit> {
        return async {
            Logger.debug("seekToMsecsSinceEpoch($msecsSinceEpoch)")
            seekToMsecsSinceEpochBody(msecsSinceEpoch)
        }
    }

    /**
     * Runs on the calling thread. A null track is decoded from an empty JSON object. Any failure
     * is logged and no event is sent.
     */
    override fun selectAudioTrack(audioTrack: JsonObjectWrapper?) {
        Logger.debug("AudioTrack selected($audioTrack)")
        try {
            val state = json.decodeFromString<AudioTrackState>(audioTrack?.jsonString ?: "{}")

            val track = OasisAudioTrack(state.label, state.language)

            // prefer the track's language, or clear the language preference when it has none
            val trackSelector = exoPlayer.mediaSourceBuilder.trackSelector
            val builder = trackSelector.parameters.buildUpon()
            val language = track.language
            builder.setPreferredAudioLanguage(language)
            trackSelector.setParameters(builder)

            sendEvent(
                NativePlaybackEvent.ON_AUDIO_TRACK_SELECTED, JsonObjectWrapper(
                "id" to track.id,
                "label" to track.label,
                "language" to track.language,
                "origin" to state.origin
            ))
        } catch (e: Exception) {
            Logger.error(e, "Could not parse selected audio track")
        }
    }

    /**
     * Parsing happens on the caller's thread, and the selection runs later on the main thread.
     * Only serialization and argument errors are caught, so other exceptions reach the caller.
     */
    override fun selectSubtitle(subtitle: JsonObjectWrapper?) {
        Logger.debug("Subtitle selected($subtitle)")
        try {
            val state = json.decodeFromString<SubtitleState>(subtitle?.jsonString ?: "{}")
            val s = Subtitle(state.label, state.language)
            launch(Dispatchers.Main) {
                SelectSubtitleAction(s, this@Playback, state).run()
            }
        } catch (e: SerializationException) {
            Logger.error(e, "Could not parse selected subtitle")
        } catch (e: IllegalArgumentException) {
            Logger.error(e, "Could not parse selected subtitle: incompatible type")
        }
    }

    override fun setVolume(volume: Float, origin: String) {
        runOnMainThread {
            Logger.debug("setVolume($volume, $origin)")
        }
    }

    override fun startCutInAd(cutInAd: JsValue) {
        launch(Dispatchers.IO) {
            Logger.debug("startCutInAd($cutInAd)")
        }
    }

    /**
     * Hides the cut-in inside a delayed transition so the layout change is animated. It does
     * nothing without a view.
     */
    override fun stopCutInAd() {
        runOnMainThread {
            val playerView = playerViewRef.get()
            if (playerView != null) {
                val layout = playerView.cutinLayout
                TransitionManager.beginDelayedTransition(layout, null)
                playerView.cutinController.hide(layout)
            }
        }
    }

    override fun unmute(origin: String) {
        runOnMainThread {
            Logger.debug("unmute()")
            exoPlayer.setMuted(origin, false)
        }
    }

    /**
     * Tears down the player when the UI goes away. The snapshot is saved only from Ready with a
     * known source. The listener is removed before exoPlayer.release() so the old player's
     * teardown sends no events through this object.
     */
    internal fun release() {
        Logger.debug("### release()")
        val lastSource = currentSource

        if (state is State.Ready && lastSource != null) {
            // This must be read before state becomes Stopped. Otherwise the getter would return an
            // older snapshot instead of the live position.
            val lastPositionInfo = currentPositionInfo
            val lastPosition = exoPlayer.getCurrentPosition() / 1000.0
            state = State.Stopped(
                source = lastSource,
                lastPositionInfo = lastPositionInfo,
                playWhenReady = exoPlayer.playWhenReady,
                isMuted = exoPlayer.muted,
                lastPosition = lastPosition
            )
        }

        // Cancels any wait on a load that has not finished.
        sourceLoadDeferred?.cancel()

        reset()
        exoPlayer.stateListenerHolder.listeners.remove(playerStateListener)
        exoPlayer.release()
        videoViewHandler.surfaceCallback = null
    }

    /**
     * Only acts on Stopped. It creates a new player, reattaches the listener, brings back silent
     * and mute settings, reattaches a held view without reusing its surface, and reloads the
     * source at the saved position. The returned Deferred is not awaited.
     */
    internal fun restore() {
        Logger.debug("### restore()")
        val lastState = state
        if (lastState is State.Stopped) {
            exoPlayer = ExoPlayerInterfaceImpl(context, "oasisExoPlayer")

            // restore listener holder and silent mode
            exoPlayer.apply {
                stateListenerHolder.listeners.add(playerStateListener)
                val newSilent = silentPlaybackRequested
                // Mute and alwaysMute change only when the requested silent mode differs from the
                // new player's default.
                if (newSilent != this.alwaysMute) {
                    this.setMuted(ApiCallOrigin.API.getOrigin(), newSilent)
                    this.alwaysMute = newSilent
                }
            }

            exoPlayer.setMuted(null, lastState.isMuted)

            // attach player view
            playerViewRef.get()?.let { attachView(it, false) }

            loadSource(lastState.source, lastState.lastPosition)
        }
    }

    /**
     * Translates player callbacks into named JS events. Everything goes through sendEvent, so the
     * Stopped suppression applies here too.
     */
    inner class PlayerStateListenerImpl : PlayerInterface.PlayerStateListener {
        override fun onMetadataReceived(data: Map<String, Any?>) {
            Logger.debug("Metadata received(type: EMSG, data: $data)")
            sendEvent(
                NativePlaybackEvent.ON_METADATA_RECEIVED,
                JsonObjectWrapper(
                    "start" to "undefined",
                    "end" to "undefined",
                    "type" to "EMSG",
                    "data" to JsonObjectWrapper(data)
                )
            )
        }

        override fun onVideoFormatChanged(format: Format) {
            sendEvent(
                NativePlaybackEvent.ON_VIDEO_PLAYBACK_QUALITY_CHANGED,
                JsonObjectWrapper("bitrate" to format.bitrate)
            )
        }

        /**
         * The list is encoded to a JSON string and wrapped, so the payload nests it as JSON.
         */
        override fun onAudioTracksUpdated(audioTracks: ArrayList<OasisAudioTrack>) {
            val audioTracksJson = json.encodeToString<List<OasisAudioTrack>>(audioTracks)
            sendEvent(
                NativePlaybackEvent.ON_AUDIO_TRACKS_UPDATED,
                JsonObjectWrapper("audioTracks" to JsonObjectWrapper(audioTracksJson))
            )
        }

        override fun onSourceChanged(jsSource: JSSource) {
        }

        /**
         * A height of 0 gives 1.0 to avoid dividing by zero. For example, 1920 by 1080 gives about
         * 1.78.
         */
        override fun onVideoSizeChanged(width: Int, height: Int) {
            val playerView = playerViewRef.get() ?: return
            val aspectRatio = if (height == 0) 1.0f else width.toFloat() / height
            Logger.debug("Updating aspect ratio: $aspectRatio")
            playerView.setAspectRatio(aspectRatio)
        }

        /**
         * Cancels a pending load so awaiting it fails, and sets New so a later release saves no
         * snapshot. The message lists each nested cause's message on its own line, then up to
         * three stack frames per cause. The error's own message is not included.
         */
        override fun onError(e: OasisError) {
            val builder = StringBuilder()
            sourceLoadDeferred?.cancel()
            state = State.New

            var cause = e.cause
            while (cause != null) {
                builder.append(cause.message)
                builder.append("\n")
                cause = cause.cause
            }

            // the first three stack frames of every cause
            cause = e.cause
            while (cause != null) {
                builder.append("\n")
                val stackTrace = cause.stackTrace
                val stackTraceBuilder = StringBuilder("Stacktrace:\n")
                // getOrNull with break handles stack traces that have fewer than three frames.
                for (i in 0 until 3) {
                    val element = stackTrace.getOrNull(i) ?: break
                    stackTraceBuilder.append("- ")
                    stackTraceBuilder.append(element)
                    stackTraceBuilder.append("\n")
                }
                builder.append(stackTraceBuilder.toString())
                cause = cause.cause
            }

            sendEvent(
                NativePlaybackEvent.ON_ERROR,
                JsonObjectWrapper(
                    "code" to e.code,
                    "type" to e.type.jsName,
                    "message" to builder.toString()
                )
            )
        }

        /**
         * The target is in milliseconds and is reported in seconds, so 5000 gives 5.0.
         */
        override fun onSeeked(from: Long, to: Long) {
            sendEvent(NativePlaybackEvent.ON_SEEKED, JsonObjectWrapper("position" to to / 1000.0))
        }

        override fun onSubtitlesUpdated(subtitles: ArrayList<Subtitle>) {
            val subtitlesJson = json.encodeToString<List<Subtitle>>(subtitles)
            sendEvent(
                NativePlaybackEvent.ON_SUBTITLES_UPDATED,
                JsonObjectWrapper("subtitles" to JsonObjectWrapper(subtitlesJson))
            )
        }

        override fun onPlayerEvent(event: PlayerInterface.PlayerEvent) {
            Logger.verbose("onPlayerEvent: $event")
            when (event) {
                PlayerInterface.PlayerEvent.PREPARING -> LogUtil.logCheckpoint("player preparing (source fetched)")
                PlayerInterface.PlayerEvent.PREPARED -> {
                    isPlayerPrepared = true
                    LogUtil.logCheckpoint("player prepared (source loaded)")
                    sourceLoadDeferred?.complete(Unit)
                    sourceLoadDeferred = null
                    isSourceLoaded = true
                }
                PlayerInterface.PlayerEvent.BUFFERING -> {
                    // Buffering before PREPARED is the first load and is only logged. After
                    // PREPARED, buffering is reported as a stall.
                    if (isSourceLoaded) {
                        sendEvent(NativePlaybackEvent.ON_STALL_STARTED)
                    } else {
                        LogUtil.logCheckpoint("initial buffering (source loaded)")
                    }
                }
                PlayerInterface.PlayerEvent.READY -> {
                    LogUtil.logCheckpoint("player ready (buffered enough to play)")
                    // This is sent on every READY, including the first one. The state becomes
                    // Ready only after the send, so after a restore this event is still suppressed
                    // as Stopped.
                    sendEvent(NativePlaybackEvent.ON_STALL_ENDED)
                    state = State.Ready
                }
                PlayerInterface.PlayerEvent.PLAY -> sendEvent(NativePlaybackEvent.ON_PLAYING)
                PlayerInterface.PlayerEvent.PAUSE -> sendEvent(NativePlaybackEvent.ON_PAUSED)
                PlayerInterface.PlayerEvent.ENDED -> sendEvent(NativePlaybackEvent.ON_PLAYBACK_FINISHED)
                else -> Unit
            }
        }

        override fun onVolumeChanged(volume: Float, isMuted: Boolean, origin: String?) {
            Logger.debug("emitting ON_VOLUME_CHANGED with volume=$volume, isMuted=$isMuted, origin=$origin")
            sendEvent(
                NativePlaybackEvent.ON_VOLUME_CHANGED,
                JsonObjectWrapper(
                    "volume" to volume.toDouble(),
                    "isMuted" to isMuted,
                    "origin" to origin
                )
            )
        }

        /**
         * Date seeks report the target as epoch milliseconds, not as a position.
         */
        override fun onSeekedToDate(from: Date, to: Date) {
            sendEvent(NativePlaybackEvent.ON_SEEKED, JsonObjectWrapper("msecsSinceEpoch" to to.time))
        }
    }

    /**
     * Listeners are registered before playbackJsApi exists, so any events they raise in this
     * window are dropped.
     */
    init {
        exoPlayer.stateListenerHolder.listeners.add(playerStateListener)

        fullscreenCoordinator.listeners.add(fullscreenListener)

        ProcessLifecycleOwner.get().lifecycle.addObserver(processLifecycleObserver)

        // register this object for JS and map the created JS playback API to a native interface
        val nativePlayerApi = jsBridge.registerJsToNativeInterface(Playback::class, this)
        // The registered native interface is put into the JS expression, so the JS factory gets it
        // as nativePlayerApi.
        val value = JsValue(jsBridge, "oasisNative.createPlaybackApi({nativePlayerApi: $nativePlayerApi})")
        jsValue = value
        val valueJsBridge = value.jsBridge
            ?: throw JsBridgeError.NativeToJsRegistrationError(
                PlaybackJsApi::class,
                null,
                "Cannot map JS value to native object because the JS interpreter has been destroyed"
            )
        // Blocks until the JS object is mapped to PlaybackJsApi. Only after that can sendEvent
        // deliver anything.
        val api = valueJsBridge.registerNativeToJsInterfaceBlocking(value, PlaybackJsApi::class, false, null)

        Logger.debug("Registered Playback nativeToJs API, JS value = $jsValue")
        playbackJsApi = api
        Logger.debug("Playback INIT - ${++instanceCount} instances")
    }

    companion object {
        private var instanceCount = 0
    }
}

/**
 * Events sent even while playback is Stopped.
 */
internal val criticalEvents = setOf(
    NativePlaybackEvent.ON_ERROR,
    NativePlaybackEvent.ON_APP_BACKGROUNDED,
    NativePlaybackEvent.ON_APP_FOREGROUNDED
)
