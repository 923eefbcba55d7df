package de.renmezo.oasisplayer.player_api

import android.os.Parcelable
import android.view.View
import androidx.lifecycle.LifecycleOwner
import de.renmezo.oasisplayer.error.OasisError
import de.renmezo.oasisplayer.error.OasisErrorType
import de.renmezo.oasisplayer.oasiscore.OasisCoreClient
import de.renmezo.oasisplayer.oasiscore.OasisCoreEvent
import de.renmezo.oasisplayer.oasiscore.OasisTokenType
import de.renmezo.oasisplayer.oasisui.EmptyUiActions
import de.renmezo.oasisplayer.oasisui.UiHolder
import de.renmezo.oasisplayer.oasisui.UiInterface
import de.renmezo.oasisplayer.oasisui.UiStateData
import de.renmezo.oasisplayer.oasisui.currentResource
import de.renmezo.oasisplayer.oasisui.defaultState
import de.renmezo.oasisplayer.oasisui.mediasession.OasisMediaSession
import de.renmezo.oasisplayer.tracking.coral.OasisCoreTrackingProvider
import de.renmezo.oasisplayer.tracking.coral.TrackerHolder
import de.renmezo.oasisplayer.utils.LogUtil
import de.renmezo.oasisplayer.utils.Logger
import de.renmezo.oasisplayer.utils.Utils
import de.renmezo.oasisplayer.widget.video.PlayerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.json.JsonElement
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicReference

/**
 * The central class for the player. It owns the [PlayerView], [UiHolder], [OasisCoreClient],
 * etc.
 *
 * The class provides a simple API for delegating actions such as [play] or [stop] to the [client],
 * as well as for adding listeners or event handlers.
 */
class OasisPlayer(val environment: OasisEnvironment) {
    interface MediaSessionListener {
        fun onSessionCreated(session: OasisMediaSession)
        fun onSessionReleased(session: OasisMediaSession)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    @Parcelize
    data class PlayerState(
            val playWhenReady: Boolean = false,
            val audioOnly: Boolean = false,
            val muted: Boolean = false,
            val contentResources: List<ContentResource> = emptyList(),
            val playlistIndex: Int? = null,
            val silentPlayback: Boolean = false,
            val position: Double? = null,
            val duration: Double? = null,
            val tokenCallback: (() -> Map<OasisTokenType, Any>)? = null
    ) : Parcelable

    companion object

    private var playerView: PlayerView? = null
    internal val attachedViews = ArrayList<View>()
    internal val eventHandlers = LinkedHashMap<OasisCoreEvent, MutableList<(Map<String, JsonElement>?) -> Unit>>()
    private var lifecycleOwnerRef = WeakReference<LifecycleOwner?>(null)
    /**
     * Held weakly. Setting it binds the current client, and every later one, to its lifecycle.
     */
    var lifecycleOwner: LifecycleOwner?
        get() = lifecycleOwnerRef.get()
        set(value) {
            lifecycleOwnerRef = WeakReference(value)
            client.bindLifecycle(value)
        }
    private val scope = environment.playerCoroutineScopeProvider.invoke()
    @Suppress("MemberVisibilityCanBeProtected", "MemberVisibilityCanBePrivate")
    internal var client: OasisPlayerClient = BootstrapClient()
        private set
    private val uiHolder = environment.uiHolderProvider.invoke()
    private val fullscreenCoordinator = environment.fullscreenCoordinatorProvider.invoke()
    /**
     * Read from the caller, the main thread and the finalizer thread.
     */
    private val isDestroyed = AtomicReference<Boolean>(false)
    internal val trackerHolder = TrackerHolder()
    private var clientJob: Job? = null
    internal var mediaSession: OasisMediaSession? = null
    /**
     * Iteration works on a snapshot, so listeners can add or remove themselves during a callback.
     */
    val mediaSessionListeners = CopyOnWriteArraySet<MediaSessionListener>()

    init {
        LogUtil.logCheckpoint("player initialized")

        // Does nothing while no view is attached. Otherwise it updates the view and attaches it
        // again with false, whereas setPlayerView passes true.
        val fsListener = FullscreenListener { newFullscreen: Boolean ->
            playerView?.apply {
                setFullscreen(newFullscreen)
                client.attachPlayerView(this, false)
            } ?: return@FullscreenListener
        }
        fullscreenCoordinator.listeners.add(fsListener)
        // Stored in eventHandlers, so swapClient registers it again on every later client.
        addEventHandler(OasisCoreEvent.REQUIRE_RECOMMENDATIONS) {
            uiHolder.state.currentResource()
        }
        clientJob?.cancel()
        clientJob = null
        // Creates the client asynchronously. Until swapClient runs, every call goes to the initial
        // BootstrapClient.
        clientJob = scope.launch {
            try {
                ensureActive()
                if (environment.isDestroyed.get()) throw IllegalStateException("OasisEnvironment is already destroyed.")
                val newClient = environment.oasisCoreClientProvider.get()
                swapClient(newClient)
            } catch (t: Throwable) {
                val oasisError = OasisError(OasisErrorType.UNKNOWN, message = t.message, cause = t)
                uiHolder.setActions(EmptyUiActions)
                uiHolder.setState(defaultState)
                // The error state is a fresh UiStateData, so nothing from the previous state is
                // carried into it.
                uiHolder.setState(UiStateData(error = oasisError))
                // Rethrown after the UI shows the error, so the failure still reaches the scope.
                throw t
            }
        }
    }

    /**
     * Destroys the `OasisPlayer` and releases its resources.
     *
     * The teardown runs asynchronously, so provide a listener to be notified once the player
     * has been destroyed.
     *
     * @param sessionId The session ID handed to the current client when it is torn down,
     * or `null`.
     * @param skipMediaSession If `true`, no action will be performed on the player's
     * media session.
     * Only set this to `true` in case you have already taken the necessary steps for releasing
     * a media session.
     * @param onDestroyedListener A callback that is called when the player has been fully
     * destroyed.
     */
    fun destroy(
            sessionId: String? = null,
            skipMediaSession: Boolean = false,
            onDestroyedListener: (() -> Unit)? = null
    ) {
        // Already destroyed: the listener is called right away on the caller's thread and nothing
        // is posted.
        if (isDestroyed.get()) {
            onDestroyedListener?.invoke()
            return
        }
        if (!skipMediaSession) {
            // The media session is released synchronously on the caller's thread, before the
            // asynchronous teardown. Listeners are told first, while the session is still intact.
            mediaSession?.let { session ->
                mediaSessionListeners.forEach { l -> l.onSessionReleased(session) }
                Logger.info("MediaSession releaseMediaSession")
                session.player.removeUi(session.uiInterface)
                session.mediaSession.release()
                session.uiState = null
            }
            mediaSession = null
        }
        scope.launch {
            withContext(Dispatchers.Main) {
                // Only the first caller that flips the flag runs the teardown.
                if (isDestroyed.compareAndSet(false, true)) {
                    onDestroy(sessionId)
                }
                onDestroyedListener?.invoke()
            }
        }
    }

    private suspend fun onDestroy(sessionId: String?) {
        Logger.info("OasisPlayer DESTROY")
        fullscreenCoordinator.listeners.clear()
        uiHolder.setActions(EmptyUiActions)
        uiHolder.setState(defaultState)
        uiHolder.listeners.clear()

        playerView?.oasisPlayer = null
        playerView = null
        // The old client is handed the session id before it is replaced with a BootstrapClient.
        val oldClient = client
        oldClient.destroy(sessionId)
        client = BootstrapClient()
        attachedViews.clear()
        eventHandlers.clear()
        // Cancelled last, after everything else has been cleared.
        scope.cancel()
    }

    /**
     * Loads the given content resource as a new playlist.
     *
     * @param contentResource The content resource to be added to the playlist.
     */
    fun loadContentResource(contentResource: ContentResource) {
        // Replaces the whole playlist with this single resource.
        val contentResources = listOf(contentResource)
        Utils.warnIfNotOnMainThread()
        client.setPlaylist(contentResources)
    }

    /**
     * Adds the given UI interface and hands it the current actions and state.
     *
     * @param uiInterface The UI interface to be added.
     */
    fun addUi(uiInterface: UiInterface) {
        Utils.warnIfNotOnMainThread()
        // The UI gets the current actions and state before it is added to the listeners.
        uiInterface.setActions(uiHolder.actions)
        uiInterface.setState(uiHolder.state)
        uiHolder.listeners.add(uiInterface)
    }

    /**
     * Removes the given listener from the list of UI listeners.
     *
     * @param uiInterface The listener to be removed.
     */
    fun removeUi(uiInterface: UiInterface) {
        Utils.warnIfNotOnMainThread()
        // Actions are reset only when the UI was actually registered.
        if (uiHolder.listeners.remove(uiInterface)) {
            uiInterface.setActions(EmptyUiActions)
        }
    }

    /**
     * Executes a given action once the corresponding event was triggered.
     *
     * @param event The event on which to act.
     * @param handler The function that should be executed once the event was triggered.
     */
    fun addEventHandler(event: OasisCoreEvent, handler: (Map<String, JsonElement>) -> Unit) {
        Utils.warnIfNotOnMainThread()
        // Kept locally so swapClient can register it on clients created later. It is also
        // registered on the current client now.
        // Events without a payload don't reach the handler.
        val listener: (Map<String, JsonElement>?) -> Unit = { message -> message?.let(handler) }
        eventHandlers.getOrPut(event) { ArrayList() }.add(listener)
        client.addEventListener(event, listener)
    }

    /**
     * Pause the current video.
     */
    fun pause() {
        Utils.warnIfNotOnMainThread()
        client.pause()
    }

    /**
     * Runs on the finalizer thread. destroy posts the teardown to the scope without a listener.
     */
    protected fun finalize() {
        if (!isDestroyed.get()) {
            Logger.warn("OasisPlayer instance has been garbage-collected but was not properly destroyed. Destroying it now...")
            destroy()
        }
    }

    fun play() {
        Utils.warnIfNotOnMainThread()
        client.play()
    }

    /**
     * Stops video playback.
     */
    fun stop() {
        Utils.warnIfNotOnMainThread()
        client.stop()
    }

    fun attachView(view: PlayerView) {
        Utils.warnIfNotOnMainThread()
        lifecycleOwner ?: Logger.warn("No lifecycle owner has been set for the player. Please set OasisPlayer.lifecycleOwner to ensure that the player can properly handle lifecycle changes")
        setPlayerView(view, true)
    }

    internal fun setPlayerView(
            view: PlayerView?,
            autoPlay: Boolean
    ) {
        // The identity check ends the recursion below. The previous owner's setPlayerView(null,
        // false) returns early once its view is gone.
        if (playerView === view) return

        // Applied even when view is null.
        client.setAutoPlay(autoPlay)

        playerView?.oasisPlayer = null
        playerView = view
        if (view == null) return
        // A view belongs to at most one player. Its previous player drops it before this one takes
        // it.
        view.oasisPlayer?.setPlayerView(null, false)
        view.oasisPlayer = this
        client.attachPlayerView(view, true)
    }

    /**
     * Skips to the item at the specified position in the playlist.
     *
     * @param index The position of the item to be set as current in the playlist.
     */
    fun setPlaylistIndex(index: Int) {
        Utils.warnIfNotOnMainThread()
        client.setPlaylistIndex(index)
    }

    /**
     * Switches to the given `OasisPlayerClient`.
     *
     * @param newClient The new player client to be set.
     */
    private fun swapClient(newClient: OasisPlayerClient) {
        if (client === newClient) return

        // canceling old client job:
        clientJob?.cancel()
        clientJob = null

        val oldClient = client
        // Captured before the swap, then applied to the new client after release().
        val oldState = oldClient.getPlayerState()

        // Assigned before the wiring, so anything called during setup already reaches the new
        // client.
        client = newClient

        (newClient as? OasisCoreClient)?.let { coreClient ->
            coreClient.boundCoordinator = fullscreenCoordinator
            coreClient.jsBridgeHolder.jsBridge.registerJsToNativeInterface(OasisCoreTrackingProvider::class, trackerHolder).let(coreClient.jsApi::addTrackingProvider)
            coreClient.feedbackTracker?.let { trackerHolder.trackers.add(it) }
            coreClient.jsApi.loadUserSettings()
            val uiProvider = coreClient.uiInterfaceProvider
            uiProvider.uiInterface = uiHolder
            uiHolder.setActions(uiProvider.uiActions)
            uiProvider.state.let { uiHolder.setState(it) }
            // Keeps the client's own coordinator and the player's coordinator in sync.
            coreClient.boundCoordinator?.let { outer ->
                val inner = coreClient.fullscreenCoordinator
                // With the same object on both sides, each coordinator would register its own
                // listener on itself.
                require(inner !== outer) { "FullscreenCoordinator can't be chained with itself." }
                inner.setFullscreen(outer.fullscreen)
                outer.listeners.add(inner.listener)
                inner.listeners.add(outer.listener)
            }
        }

        newClient.bindLifecycle(lifecycleOwner)

        playerView?.let {
            newClient.attachPlayerView(it, true)
        }

        // Replays every handler added so far, including the one registered in init.
        eventHandlers.forEach { (event, handlers) ->
            (newClient as? OasisCoreClient)?.registerHandlers(event, handlers)
        }
        attachedViews.forEach { newClient.attachView(it) }

        oldClient.release()
        newClient.setPlayerState(oldState)
        // The BootstrapClient is never unloaded. A real old client is unloaded on the main thread
        // through GlobalScope, so the unload does not depend on this player's scope, which
        // onDestroy cancels.
        if (oldClient !is BootstrapClient) {
            GlobalScope.launch(Dispatchers.Main) {
                oldClient.destroy(null)
            }
        }
    }
}
