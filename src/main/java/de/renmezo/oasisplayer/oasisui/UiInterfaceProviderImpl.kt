/*
 * Bridges a JS-driven player UI to native code: setState decodes each JS state object into
 * UiStateData and passes it to uiInterface, while setActions registers a JS actions object that
 * the inner CoreClientUiActions forwards native calls to. All bridge work runs in coroutines on
 * one scope, built from the injected context plus a named exception handler. seekTo and setState
 * share the volatile seekInProgress flag, so JS state updates are dropped from the moment a seek
 * starts until the JS seek call returns. When a decoded state is an ad, a callback that calls
 * adClick on the JS state is stored for later use.
 */
package de.renmezo.oasisplayer.oasisui

import de.renmezo.oasisjsbridge.JsBridgeError
import de.renmezo.oasisjsbridge.JsValue
import de.renmezo.oasisjsbridge.JsonObjectWrapper
import de.renmezo.oasisplayer.error.oasisCoroutineExceptionHandler
import de.renmezo.oasisplayer.json.json
import de.renmezo.oasisplayer.oasiscore.OasisCoreClient
import de.renmezo.oasisplayer.player.OasisAudioTrack
import de.renmezo.oasisplayer.player.Subtitle
import de.renmezo.oasisplayer.tracking.coral.NativeTrackingEvent
import de.renmezo.oasisplayer.utils.Logger
import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Implementation of the [UiInterfaceProvider] interface.
 *
 * This implementation handles two things:
 * - Mapping the JS UI state to the native [UiState]
 * - Forwarding [UiActions] to the corresponding functionality of the JS UI actions interface.
 */
class UiInterfaceProviderImpl(
    coroutineContext: CoroutineContext,
    client: OasisCoreClient,
) : UiInterfaceProvider {

    init {
        // Increments the file-level instanceCount, and finalize below decrements it, so the logged
        // number is constructed minus finalized instances.
        Logger.log("UiInterfaceProviderImpl INIT - ${++instanceCount} instances")
    }

    @Suppress("UNUSED")
    protected fun finalize() {
        Logger.log("UiInterfaceProviderImpl FINALIZE - ${--instanceCount} instances")
    }

    /**
     * Every launch in this class uses this scope, so exceptions in launched work reach the handler
     * tagged "UiInterfaceProvider".
     */
    private val scope = CoroutineScope(coroutineContext + oasisCoroutineExceptionHandler("UiInterfaceProvider"))

    override fun setActions(actions: JsValue?) {
        scope.launch {
            // A null actions value clears jsInterface, which turns the jsInterface-based actions
            // into no-ops. A non-null value is registered on its own bridge, and a destroyed
            // interpreter raises the registration error inside the coroutine.
            uiActions.jsInterface = actions?.let {
                val jsBridge = it.jsBridge
                    ?: throw JsBridgeError.NativeToJsRegistrationError(
                        UiActionsJsInterface::class,
                        null,
                        "Cannot map JS value to native object because the JS interpreter has been destroyed"
                    )
                jsBridge.registerNativeToJsInterfaceBlocking(it, UiActionsJsInterface::class, false, null)
            }
        }
    }

    /**
     * Held weakly, so client.get() returns null once the client is collected, and
     * setControlsVisible then skips its tracking call.
     */
    internal val client: WeakReference<OasisCoreClient?> = WeakReference(client)
    /**
     * Starts as a default UiStateData and is replaced by each decoded JS state. seekTo reads it to
     * build its interim state.
     */
    internal var state: UiState = UiStateData()
    private var lastNonAdState: UiState = state
    var uiInterface: UiInterface? = null
    /**
     * Set by setState only while the latest decoded state has isAd, and null otherwise, so
     * invoking it outside an ad does nothing.
     */
    private var adClickAction: (() -> Unit)? = null

    override fun setState(state: JsValue) {
        if (seekInProgress) {
            // ignore state updates while a seek is in progress
            return
        }
        scope.launch {
            // Evaluates the value's string form on its own bridge to get a JSON wrapper. If the
            // bridge is gone or no JSON string comes back, the update is dropped.
            val jsonObject = state.jsBridge?.evaluate<JsonObjectWrapper>(
                state.toString(), typeOf<JsonObjectWrapper>(), true
            )
            jsonObject?.jsonString?.let {
                val newState: UiState = json.decodeFromString(UiStateData.serializer(), it)
                // Qualified because the parameter named state shadows this property.
                this@UiInterfaceProviderImpl.state = newState

                // We apply the following rule: if any state which is not a AdState is received, that defines the new "lastNonAdState"
                if (!newState.isAd) {
                    lastNonAdState = newState
                }
                uiInterface?.setState(newState)
                // We add a callback which is added if there is an AdState as current state
                adClickAction = if (newState.isAd) {
                    {
                        scope.launch {
                            // Inside this lambda, state still means the JS value parameter, so the
                            // script calls adClick on that value's string form.
                            state.jsBridge?.evaluate<Unit>("$state.adClick()", typeOf<Unit>(), true)
                        }
                    }
                } else {
                    null
                }
            }
        }
    }

    /**
     * Volatile because setState reads it on the caller's thread while seekTo's coroutine sets and
     * clears it, and these may be different threads.
     */
    @Volatile
    private var seekInProgress = false
    internal val uiActions: CoreClientUiActions = CoreClientUiActions()

    /**
     * Native UiActions backed by the registered JS actions object. Methods that go through
     * jsInterface do nothing until setActions has registered one.
     */
    internal inner class CoreClientUiActions : UiActions {
        val outer: UiInterfaceProviderImpl
            get() = this@UiInterfaceProviderImpl

        override fun enterFullscreen() {
            jsInterface?.enterFullscreen()
        }

        override fun exitFullscreen() {
            jsInterface?.exitFullscreen()
        }

        override fun play() {
            jsInterface?.play()
        }

        override fun pause() {
            jsInterface?.pause()
        }

        override fun seek(offset: Double) {
            // Relative seek: seek(-10.0) sends {"offset": -10.0} to the JS side.
            jsInterface?.seek(JsonObjectWrapper("offset" to offset))
        }

        override fun seekTo(position: Double) {
            // inject estimated seek "seek position" into state
            seekInProgress = true
            // The flag is set before launching, so any setState that arrives before this coroutine
            // runs is already ignored.
            scope.launch {
                (state as? UiStateData)?.let {
                    // Only UiStateData has copy, so other UiState types skip the interim state.
                    // For example, seekTo(42.0) shows position 42.0 with isSeeking true before the
                    // JS seek call is made.
                    val newState = it.copy(position = position, isSeeking = true)
                    uiInterface?.setState(newState)
                }

                jsInterface?.seekTo(JsonObjectWrapper("position" to position))

                // Cleared only after the JS seekTo call returns, so later setState calls are
                // applied again.
                seekInProgress = false
            }
        }

        override fun seekStart() {
            jsInterface?.seekStart()
        }

        override fun seekEnd() {
            jsInterface?.seekEnd()
        }

        override fun skipToPreviousVideo() {
            jsInterface?.skipToPreviousVideo()
        }

        override fun skipToNextVideo() {
            jsInterface?.skipToNextVideo()
        }

        override fun selectQuality(index: Int) {
            jsInterface?.skipToPlaylistIndex(JsonObjectWrapper("playlistIndex" to index))
        }

        override fun setTrackEnabled(index: Int, disabled: Boolean) {
            jsInterface?.playRecommendationIndex(
                JsonObjectWrapper(
                    "recommendationIndex" to index,
                    "isAuto" to disabled
                )
            )
        }

        override fun setMuted(muted: Boolean) {
            jsInterface?.skipToNextTeaser(JsonObjectWrapper("isAuto" to muted))
        }

        override fun setControlsVisible(visible: Boolean) {
            client.get()?.let {
                it.jsApi.track(
                    NativeTrackingEvent.SKIP_TO_TEASER.eventName,
                    JsonObjectWrapper(mapOf("isAuto" to visible))
                )
            }
        }

        override fun selectSubtitle(subtitle: Subtitle?) {
            // A null subtitle sends an object whose id, label and language are all null, and the
            // same holds for selectAudioTrack below.
            jsInterface?.selectSubtitle(
                JsonObjectWrapper(
                    "id" to subtitle?.id,
                    "label" to subtitle?.label,
                    "language" to subtitle?.language
                )
            )
        }

        override fun selectAudioTrack(audioTrack: OasisAudioTrack?) {
            jsInterface?.selectAudioTrack(
                JsonObjectWrapper(
                    "id" to audioTrack?.id,
                    "label" to audioTrack?.label,
                    "language" to audioTrack?.language
                )
            )
        }

        override fun hideControls() {
            adClickAction?.invoke()
        }

        // Written by setActions on the provider's scope. It is null before the first registration
        // or after setActions(null).
        var jsInterface: UiActionsJsInterface? = null
    }
}
