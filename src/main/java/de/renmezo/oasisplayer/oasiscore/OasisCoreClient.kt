/*
 * Wraps a core API object that lives in a JavaScript engine behind a JS bridge. Native playback
 * commands such as play, pause, content and playlist changes are forwarded to it, and the events
 * it emits are dispatched to Kotlin handlers on a main-thread coroutine scope. create retains the
 * bridge holder, registers native callbacks, evaluates a JS expression that builds the core API
 * and maps the result to OasisCoreJsApi before constructing the client; if any step fails, it
 * releases the holder. getPlayerState takes a snapshot that setPlayerState can replay. destroy
 * tears everything down at most once: it waits up to ten seconds for the core's DESTROYED event,
 * then releases the bridge and cancels the scope.
 */
package de.renmezo.oasisplayer.oasiscore

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LifecycleOwner
import de.renmezo.oasisjsbridge.JsBridgeError
import de.renmezo.oasisjsbridge.JsValue
import de.renmezo.oasisjsbridge.JsonObjectWrapper
import de.renmezo.oasisplayer.InternalOasisApi
import de.renmezo.oasisplayer.config.model.Configuration
import de.renmezo.oasisplayer.error.OasisError
import de.renmezo.oasisplayer.error.OasisErrorMessage
import de.renmezo.oasisplayer.error.OasisErrorType
import de.renmezo.oasisplayer.error.oasisCoroutineExceptionHandler
import de.renmezo.oasisplayer.json.json
import de.renmezo.oasisplayer.oasisui.UiInterfaceProvider
import de.renmezo.oasisplayer.oasisui.UiInterfaceProviderImpl
import de.renmezo.oasisplayer.playback.Playback
import de.renmezo.oasisplayer.player.adBreakOffsetRegex
import de.renmezo.oasisplayer.player_api.ContentResource
import de.renmezo.oasisplayer.player_api.FullscreenCoordinator
import de.renmezo.oasisplayer.player_api.OasisPlayer
import de.renmezo.oasisplayer.player_api.OasisPlayerClient
import de.renmezo.oasisplayer.player_api.environemnt.JsBridgeHolder
import de.renmezo.oasisplayer.player_api.toJsonWrappers
import de.renmezo.oasisplayer.som_query.OasisSOMQuery
import de.renmezo.oasisplayer.tracking.om.OpenMeasurementTracker
import de.renmezo.oasisplayer.tracking.playerfeedback.PlayerFeedbackTracker
import de.renmezo.oasisplayer.utils.LogUtil
import de.renmezo.oasisplayer.utils.Logger
import de.renmezo.oasisplayer.widget.video.PlayerView
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull
import okhttp3.HttpUrl.Companion.toHttpUrl
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.reflect.typeOf

/**
 * The constructor is private, so instances come only from create, which retains jsBridgeHolder;
 * destroy later releases it.
 */
@InternalOasisApi
class OasisCoreClient private constructor(
    context: Context,
    private val scope: CoroutineScope,
    internal val jsBridgeHolder: JsBridgeHolder,
    internal val jsApi: OasisCoreJsApi,
    internal val playback: Playback,
    configuration: Configuration,
    private val openMeasurementTracker: OpenMeasurementTracker?,
    internal val fullscreenCoordinator: FullscreenCoordinator
) : OasisPlayerClient {

    // Current playlistIndex as last set or reported by OasisCore
    @VisibleForTesting
    override var playlistIndex: Int? = null
        private set
    /**
     * Holds only the last play or pause request made through this client, not the core's real
     * playback state; getPlayerState reports it as playWhenReady.
     */
    private var playing = false

    /**
     * Non-null only while destroy is waiting. The DESTROYED default handler completes it, and a
     * DESTROYED event that arrives while it is null changes nothing.
     */
    @VisibleForTesting
    internal var destroyedEvent: CompletableDeferred<Unit>? = null

    /**
     * If this is non-null when destroy runs, the listeners of this coordinator and of
     * fullscreenCoordinator are removed from each other's listener lists.
     */
    @VisibleForTesting
    internal var boundCoordinator: FullscreenCoordinator? = null

    /**
     * compareAndSet on this flag lets exactly one destroy call do the teardown, even when calls
     * are repeated or concurrent.
     */
    private val destroyed = AtomicBoolean(false)

    /**
     * Shares the client's scope context. init registers it with the JS bridge, destroy clears its
     * uiInterface, and its state feeds getPlayerState.
     */
    private val uiProviderImpl = UiInterfaceProviderImpl(
        coroutineContext = scope.coroutineContext,
        client = this
    )

    internal val uiInterfaceProvider: UiInterfaceProviderImpl
        get() = uiProviderImpl

    /**
     * Created only when the configuration has a tracking base URL; otherwise it stays null.
     */
    internal val feedbackTracker: PlayerFeedbackTracker? =
        configuration.tracking.baseUrl?.let {
            PlayerFeedbackTracker(context, it, configuration.tracking.clientName)
        }

    /**
     * registerHandlers never mutates this map or its lists; it replaces the whole map, so a
     * handler list already read in handleOasisCoreMessage never changes while it is being
     * iterated.
     */
    private var eventHandlers: Map<OasisCoreEvent, List<(Map<String, JsonElement>?) -> Unit>> = emptyMap()

    /**
     * init adds these before any external listener. Because lists only grow at the end, they
     * always run ahead of handlers added later for the same event. The index handler reads the
     * integer "playlistIndex" field, and a non-integer primitive yields null.
     */
    @VisibleForTesting
    internal val defaultHandlers = mapOf<OasisCoreEvent, (Map<String, JsonElement>?) -> Unit>(
        OasisCoreEvent.PLAYLIST_INDEX_CHANGED to { message: Map<String, JsonElement>? ->
            playlistIndex = (message?.get("playlistIndex") as JsonPrimitive).intOrNull
        },
        OasisCoreEvent.DESTROYED to { _: Map<String, JsonElement>? ->
            destroyedEvent?.complete(Unit)
        }
    )

    /**
     * Counts instances for the debug log only; finalize decrements the count.
     */
    init {
        Logger.debug("OasisCoreClient INIT - ${++instanceCount} instances")

        // forward core messages to registered handlers
        OasisCoreEvent.values().forEach { event ->
            jsApi.on(event.getEventName()) { message: JsonObjectWrapper? ->
                Logger.trace("Got core (OasisCore) message, name = ${event.getEventName()}")
                handleOasisCoreMessage(event, message)
            }
        }

        // A registration failure is logged and rethrown. Because create wraps the constructor in
        // runCatching, that path also releases the bridge holder.
        try {
            jsApi.setNativeUi(jsBridgeHolder.jsBridge.registerJsToNativeInterface(UiInterfaceProvider::class, uiProviderImpl))
        } catch (throwable: Throwable) {
            Logger.error("Could not set OasisUi provider: $throwable")
            throw throwable
        }

        defaultHandlers.forEach { (event, handler) ->
            addEventListener(event, handler)
        }

        // The tracker is exposed to the JS side as a viewability provider only when one was
        // supplied.
        if (openMeasurementTracker != null) {
            jsApi.addAdvertisementViewabilityProvider(
                jsBridgeHolder.jsBridge.registerJsToNativeInterface(
                    OpenMeasurementTracker::class,
                    openMeasurementTracker
                )
            )
        }
    }

    /**
     * A failed setContent is reported to the error reporter as PLAYBACK_SOURCE_INVALID and is not
     * thrown, so the caller gets no failure signal.
     */
    override fun loadContent(contentResource: ContentResource) {
        val jsonObjectWrapper = JsonObjectWrapper(contentResource.toJsonString())

        Logger.debug("contentResource: $jsonObjectWrapper")

        runCatching {
            LogUtil.logCheckpoint("replacing content video")
            jsApi.setContent(jsonObjectWrapper)
        }.onFailure {
            Logger.errorReporter.report(
                OasisError(
                    type = OasisErrorType.PLAYBACK_SOURCE_INVALID,
                    message = OasisErrorMessage.SourceFetcherCannotParseError("Cannot set content via OasisCore!"),
                    cause = it
                )
            )
        }
    }

    /**
     * Calls destroy on OasisCore, releases the native OasisUi, the player and the JsBridge.
     * Waits up to 10 seconds for the DESTROYED event of OasisCore.
     */
    override suspend fun destroy(
        reason: String?
    ) {
        // NonCancellable lets the whole teardown, including the ten-second wait, finish even if
        // the calling coroutine is cancelled.
        withContext(NonCancellable) {
            if (!destroyed.compareAndSet(false, true)) {
                // Every call after the first returns here without doing anything.
                return@withContext
            }
            Logger.debug("OasisCoreClient DESTROY")

            uiProviderImpl.uiInterface = null

            // remove listeners from fullscreen coordinator
            boundCoordinator?.let { coordinator ->
                coordinator.listeners.remove(fullscreenCoordinator.listener)
                fullscreenCoordinator.listeners.remove(coordinator.listener)
            }
            // After the cross-links are removed, every remaining listener on this client's
            // coordinator is dropped.
            fullscreenCoordinator.listeners.clear()

            // Ends the open-measurement session and cancels the tracker's job, so no more
            // measurement work runs after teardown.
            openMeasurementTracker?.let {
                it.endSession()
                it.job.cancel()
            }

            with(jsApi) {
                // clean up Native UI object
                removeNativeUi()

                // The reason, which may be null, is passed to the core wrapped in an object under
                // the key "reason".
                destroy(JsonObjectWrapper("reason" to reason))
            }

            Logger.debug("Releasing player...")
            // The native player is detached and released before the wait starts, so playback stops
            // even if the core never answers.
            playback.run {
                detachView(true)
                videoViewHandler.audioSurface = null
                exoPlayer.release()
            }

            destroyedEvent = CompletableDeferred()
            Logger.debug("Waiting for OasisCore DESTROYED event...")
            // withTimeout throws TimeoutCancellationException after 10,000 ms. For example, if
            // DESTROYED never arrives, playback.destroy runs as a fallback and teardown continues
            // to release the bridge all the same.
            try {
                withTimeout(10_000) {
                    destroyedEvent?.await()
                    Logger.debug("Got OasisCore DESTROYED event!")
                }
            } catch (e: TimeoutCancellationException) {
                Logger.debug("Did not receive DESTROYED event!")
                // release player if not released by now
                playback.destroy()
            }
            destroyedEvent = null

            // Paired with the refCount retain done in create.
            jsBridgeHolder.release()

            // Cancelling the scope last drops any handler coroutines still queued by
            // handleOasisCoreMessage.
            scope.cancel()
        }
    }

    /**
     * Starts from the UI provider's state. The current playlist entry is rewritten so that
     * replaying the snapshot through setPlayerState resumes from the current point.
     */
    override fun getPlayerState(): OasisPlayer.PlayerState {
        val uiState = uiProviderImpl.state

        var playlist = uiState.playlist
        val playlistIndex = uiState.playlistIndex
        val playbackPosition = uiState.position
        val durationSeconds = uiState.duration

        // The rewrite happens only when the playlist is non-empty and the index, position and
        // duration are all known; otherwise the playlist is returned unchanged.
        if (playlist.isNotEmpty() && playlistIndex != null && playbackPosition != null && durationSeconds != null) {
            val updatedPlaylist = playlist.toMutableList()
            val contentResource = updatedPlaylist[playlistIndex]
            var adUrl = contentResource.adUrl
            if (adUrl != null) {
                // pass the current playback position to the ad middleware
                if (playbackPosition != 0.0 && adUrl.contains("middleware") && adUrl.contains("/v1/ads/vmap")) {
                    val url = adUrl.toHttpUrl().newBuilder()
                    // Converts seconds to whole milliseconds by truncation; for example, 12.3456
                    // becomes 12345.
                    val playbackPositionTime = (playbackPosition * 1000).toLong().toString()
                    url.removeAllQueryParameters("playbackPosition")
                    url.addQueryParameter("playbackPosition", playbackPositionTime)
                    adUrl = url.toString()
                }
            }

            // keep only the mock ad breaks that lie after the current position
            val extras = contentResource.extras.toMutableMap()
            var mockAdRollOffsets = extras["mockAdRollOffsets"]
            // Filtering applies only when every element is a string primitive. Any other value is
            // written back unchanged.
            if (mockAdRollOffsets is JsonArray &&
                mockAdRollOffsets.all { (it as? JsonPrimitive)?.isString == true }
            ) {
                var adBreaks: JsonArray = mockAdRollOffsets
                // At position 0 every break is kept, because none has yet been passed.
                if (playbackPosition != 0.0) {
                    adBreaks = JsonArray(adBreaks.filter { adBreak ->
                        val offsetSeconds = (adBreak as? JsonPrimitive)?.content?.let { content ->
                            when (content) {
                                "start" -> 0.0
                                "end" -> durationSeconds
                                else -> adBreakOffsetRegex.matchEntire(content)?.groupValues?.let { groupValues ->
                                    if (groupValues.last() == "%") {
                                        // When the last group of the match is "%", group 1 is a
                                        // percentage clamped to 0..100. With a duration of 600 s,
                                        // "25" gives 150 s. Otherwise group 1 is taken as seconds.
                                        groupValues[1].toDouble().coerceIn(0.0, 100.0) / 100.0 * durationSeconds
                                    } else {
                                        groupValues[1].toDouble()
                                    }
                                } ?: 0.0
                            }
                        } ?: 0.0
                        // Example with a duration of 600 and a position of 100: "start" (0) is
                        // dropped, "end" (600) is kept, and a string the regex does not match
                        // counts as 0 and is dropped. A break exactly at the current position is
                        // also dropped, because the comparison is strict.
                        offsetSeconds > playbackPosition
                    })
                }
                mockAdRollOffsets = JsonArray(adBreaks)
            }
            // If the key was absent, extras are left without it.
            if (mockAdRollOffsets != null) {
                extras["mockAdRollOffsets"] = mockAdRollOffsets
            }

            val updatedContentResource = contentResource.copy(
                position = playbackPosition,
                adUrl = adUrl,
                extras = extras,
            )
            updatedPlaylist[playlistIndex] = updatedContentResource
            playlist = updatedPlaylist
        }

        // audioOnly mirrors playback.isStarted, which setFullscreen writes, so the two round-trip
        // through setPlayerState.
        val playerState = OasisPlayer.PlayerState(
            playWhenReady = playing,
            audioOnly = playback.isStarted,
            muted = uiState.isMuted,
            contentResources = playlist,
            playlistIndex = playlistIndex,
            silentPlayback = playback.silentPlaybackRequested,
            position = playbackPosition,
            duration = durationSeconds
        )

        return playerState
    }

    override fun attachView(view: View) {
        openMeasurementTracker?.addObstruction(view)
    }

    /**
     * Only clears the content resource enhancer; the full teardown is done by destroy.
     */
    override fun release() {
        jsApi.setContentResourceEnhancer(null)
    }

    override fun detachPlayerView(releaseSurface: Boolean) {
        playback.detachView(releaseSurface)
    }

    protected fun finalize() {
        Logger.debug("OasisCoreClient FINALIZE - ${--instanceCount} instances")
    }

    /**
     * The previous owner's observer is removed first. The new owner is held weakly, so the client
     * does not keep it alive, and passing null only unbinds.
     */
    override fun bindLifecycle(owner : LifecycleOwner?) {
        with(playback) {
            lifecycleOwnerRef.get()?.lifecycle?.removeObserver(lifecycleObserver)
            lifecycleOwnerRef = WeakReference(owner)
            owner?.lifecycle?.addObserver(lifecycleObserver)
        }
    }

    override fun attachPlayerView(playerView: PlayerView, hasSeparateAudioSurface: Boolean) {
        playback.attachView(playerView, hasSeparateAudioSurface)
        openMeasurementTracker?.setAdView(playerView)
    }

    override fun stop() {
        // Seeks to the start without pausing, so the playing flag is left as it is.
        jsApi.seekTo(0.0)
    }

    /**
     * The handler is appended after the existing ones without any duplicate check, so adding the
     * same handler twice makes it run twice.
     */
    override fun addEventListener(event: OasisCoreEvent, handler: (Map<String, JsonElement>?) -> Unit) {
        registerHandlers(event, listOf(handler))
    }

    override fun setFullscreen(value: Boolean) {
        playback.run {
            isStarted = value
            exoPlayer.isFullscreen = value
        }
    }

    /**
     * The steps run in this order: token callback, silent mode, fullscreen, playlist, index, mute,
     * then play, so play is requested only after the content and index are set. Passing false for
     * muted or playWhenReady does not unmute or pause.
     */
    override fun setPlayerState(state: OasisPlayer.PlayerState) {
        state.run {
            tokenCallback?.let { callback ->
                val callbackWrapper = { JsonObjectWrapper(callback().mapKeys { it.key.getValue() }) }
                jsApi.registerTokenCallback(callbackWrapper)
            }

            with(playback) {
                val enablePlaybackWithoutSurface = state.silentPlayback
                silentPlaybackRequested = enablePlaybackWithoutSurface

                // Acts only on a change: entering silent mode mutes with API origin and leaving it
                // unmutes, so silent playback always starts muted.
                if (enablePlaybackWithoutSurface != exoPlayer.allowPlayWithoutSurface) {
                    exoPlayer.setMuted(ApiCallOrigin.API.getOrigin(), enablePlaybackWithoutSurface)
                    exoPlayer.allowPlayWithoutSurface = enablePlaybackWithoutSurface
                }
            }

            // audioOnly doubles as the fullscreen flag.
            setFullscreen(state.audioOnly)
            setPlaylist(state.contentResources)
            state.playlistIndex?.let { setPlaylistIndex(it) }
            if (state.muted) {
                mute()
            }
            if (state.playWhenReady) {
                play()
            }
        }
    }

    override fun setPlaylist(contentResources: List<ContentResource>) {
        val jsonObjectWrappers = contentResources.toJsonWrappers()

        Logger.debug("contentResources: $jsonObjectWrappers")

        // A failure is reported as PLAYBACK_SOURCE_INVALID rather than thrown, just as in
        // loadContent.
        runCatching {
            LogUtil.logCheckpoint("adding content video")
            jsApi.addContent(jsonObjectWrappers.toTypedArray())
        }.onFailure {
            Logger.errorReporter.report(
                OasisError(
                    type = OasisErrorType.PLAYBACK_SOURCE_INVALID,
                    message = OasisErrorMessage.SourceFetcherCannotParseError("Cannot set content via OasisCore!"),
                    cause = it
                )
            )
        }
    }

    override fun mute() {
        jsApi.mute()
    }

    /**
     * Builds a copy of the map with the new handlers appended after any existing ones for the
     * event, then publishes that copy as a read-only map.
     */
    fun registerHandlers(event: OasisCoreEvent, handlers: List<(Map<String, JsonElement>?) -> Unit>): Unit {
        val handlersByEvent = eventHandlers.toMutableMap()
        val existingHandlers = handlersByEvent.getOrPut(event) { emptyList() }
        handlersByEvent[event] = existingHandlers + handlers
        eventHandlers = handlersByEvent.toMap()
    }

    override fun pause() {
        // The flag is set before the JS call, so it changes even if the call throws; the same
        // holds in play.
        playing = false
        jsApi.pause()
    }

    override fun play() {
        playing = true
        jsApi.play()
    }

    override fun setPlaylistIndex(index: Int) {
        // Recorded locally first, so getPlayerState and playlistIndex reflect the request before
        // the core confirms it with its own event.
        playlistIndex = index
        jsApi.setPlaylistIndex(index)
    }

    override fun unmute() {
        jsApi.unmute()
    }

    /**
     * Playback starts when a view is attached for auto play, and pauses when its view is taken
     * away.
     */
    override fun setAutoPlay(shouldAutoPlay: Boolean) {
        if (shouldAutoPlay) play() else pause()
    }

    companion object {
        /**
         * Shared across all instances and used only for debug logging.
         */
        private var instanceCount = 0

        @VisibleForTesting
        internal suspend fun create(
            appContext: Context,
            configuration: Configuration,
            jsBridgeHolder: JsBridgeHolder,
            openMeasurementTracker: OpenMeasurementTracker?,
            fullscreenCoordinator: FullscreenCoordinator,
            playback: Playback,
            coreApi: OasisCoreJsApi? = null
        ): OasisCoreClient {
            // getAndIncrement returns the previous count. For example, 1 becomes 2 and creation
            // proceeds, while a previous value of 0 or less means the holder was already released,
            // so this throws.
            if (jsBridgeHolder.refCount.getAndIncrement() <= 0) {
                throw IllegalStateException("BUG: JsBridgeHolder#retain called after release")
            }
            val jsBridge = jsBridgeHolder.jsBridge

            return runCatching {

                // SupervisorJob keeps one failing handler coroutine from cancelling the others,
                // Main runs handlers on the main thread, and the exception handler receives
                // uncaught failures.
                val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main +
                        oasisCoroutineExceptionHandler("OasisCoreClient"))

                // With no source-fetcher configuration, the "source-fetcher" key is set to
                // Undefined.
                val sourceFetcherJsonWrapper = configuration.sourceFetcherConfiguration?.let {
                    JsonObjectWrapper(json.encodeToString<Map<String, JsonElement>>(it))
                }

                val sourceFetcherConfig =
                    JsonObjectWrapper("source-fetcher" to (sourceFetcherJsonWrapper ?: JsonObjectWrapper.Undefined))

                val somQueryConfigurationCallback: () -> JsonObjectWrapper? = {
                    OasisSOMQuery.instance
                    null
                }
                val somQueryConfig = jsBridge.registerJsToNativeFunction(
                    somQueryConfigurationCallback,
                    listOf(typeOf<JsonObjectWrapper?>())
                )

                // Exposed to JS as a function taking a nullable string and returning Unit, and
                // then interpolated into the creation script.
                val openClickthroughTarget = jsBridge.registerJsToNativeFunction(
                    createOpenClickthroughTarget(appContext),
                    listOf(typeOf<String?>(), typeOf<Unit>())
                )

                // A supplied coreApi skips the JS evaluation. The callbacks above are still
                // registered with the bridge.
                val jsApi = coreApi ?: run {
                    // Native references are interpolated into the JS text as expressions, and
                    // trimMargin removes everything up to and including each "|" margin.
                    val client = """oasisNative.createCoreApi({
                    |  "playbackApi": ${playback.jsValue},
                    |  "sourceFetcherConfig": ${sourceFetcherConfig.toJsString()},
                    |  "openClickthroughTarget": $openClickthroughTarget,
                    |  "somQueryConfigurationCallback": $somQueryConfig,
                    |  "versionString": "16.5.0"
                    |})""".trimMargin()

                    val clientValue = JsValue(jsBridge, client)

                    // The bridge reference becomes null once the interpreter has been destroyed,
                    // so each step raises a typed bridge error instead of going on.
                    val evaluatingBridge = clientValue.jsBridge
                        ?: throw JsBridgeError.JsValueEvaluationError(
                            clientValue.associatedJsName,
                            null,
                            "Cannot evaluate JS value because the JS interpreter has been destroyed"
                        )
                    val coreApiValue = evaluatingBridge.evaluateJsValue(clientValue, typeOf<JsValue>(), true) as JsValue

                    val registeringBridge = coreApiValue.jsBridge
                        ?: throw JsBridgeError.NativeToJsRegistrationError(
                            OasisCoreJsApi::class,
                            null,
                            "Cannot map JS value to native object because the JS interpreter has been destroyed"
                        )
                    // Maps the evaluated JS object to OasisCoreJsApi, blocking until the mapping
                    // is done.
                    registeringBridge.registerNativeToJsInterfaceBlocking(
                        coreApiValue,
                        OasisCoreJsApi::class,
                        false,
                        null
                    )
                }

                openClickthroughTarget.hold()

                OasisCoreClient(
                    context = appContext,
                    scope = scope,
                    jsBridgeHolder = jsBridgeHolder,
                    jsApi = jsApi,
                    playback = playback,
                    configuration = configuration,
                    openMeasurementTracker = openMeasurementTracker,
                    fullscreenCoordinator = fullscreenCoordinator,
                )
            }.getOrElse {
                // Any failure is logged, the holder is released to undo the retain above, and the
                // error is rethrown to the caller.
                Logger.error(it, "Error creating OasisCoreClient JsAPI")
                jsBridgeHolder.release()
                throw it
            }
        }
    }

    private fun handleOasisCoreMessage(event: OasisCoreEvent, message: JsonObjectWrapper?) {
        Logger.trace("handleCoreMessage: $event")
        // Dispatch is moved onto the client scope, so handlers run on the main thread whatever
        // thread the JS callback arrived on.
        scope.launch {
            eventHandlers[event]?.run {
                if (isEmpty()) return@run
                // Nothing is dispatched when no handlers are registered or the message is null. A
                // JSON literal null decodes to a null map, and handlers receive that null.
                val str = message?.jsonString ?: return@run
                @Suppress("UNCHECKED_CAST")
                val map = json.decodeFromString<Map<String, JsonElement?>?>(str) as? Map<String, JsonElement>

                // Handlers run in registration order. An exception in one stops the rest for this
                // message and goes to the scope's exception handler.
                forEach { it(map) }
            }
        }
    }
}

