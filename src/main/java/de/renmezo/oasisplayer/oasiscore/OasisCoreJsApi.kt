/*
 * Declares the calls native code makes into the JavaScript player core through the bridge's
 * NativeToJsInterface. Content resources and payloads cross the bridge as JsonObjectWrapper, and
 * script-side objects cross as JsValue. Only isLivestream and getPosition suspend, so callers must
 * be in a coroutine to read them, while getPlaylistIndex returns a nullable value directly. The on
 * method registers a native callback for a named event.
 */
package de.renmezo.oasisplayer.oasiscore

import de.renmezo.oasisjsbridge.JsValue
import de.renmezo.oasisjsbridge.JsonObjectWrapper
import de.renmezo.oasisjsbridge.NativeToJsInterface
import kotlinx.coroutines.Deferred

interface OasisCoreJsApi : NativeToJsInterface {
    fun setContent(contentResource: JsonObjectWrapper)

    fun addContent(contentResources: Array<JsonObjectWrapper>)

    fun destroy(optDestroyConfig: JsonObjectWrapper)

    fun track(eventName: String, payload: JsonObjectWrapper)

    fun setToken(token: String, value: String)

    suspend fun isLivestream(): Boolean

    suspend fun getPosition(): Double

    fun getPlaylistIndex(): Int?

    fun setPlaylistIndex(index: Int)

    fun mute()

    fun unmute()

    fun play()

    fun pause()

    fun seekTo(secondsOrTimestamp: Double)

    fun loadUserSettings()

    fun on(eventName: String, cb: (JsonObjectWrapper) -> Unit)

    fun registerTokenCallback(callback: () -> JsonObjectWrapper)

    fun setRecommendations(contentResources: Array<JsonObjectWrapper>)

    fun removeContentAtIndex(index: Int)

    /**
     * Accepts null, or a function that maps one content resource to a Deferred replacement
     * resource.
     */
    fun setContentResourceEnhancer(enhancer: ((JsonObjectWrapper) -> Deferred<JsonObjectWrapper>)?)

    fun removeNativeUi()

    fun setNativeUi(nativeUi: JsValue)

    fun validateEvents(events: JsonObjectWrapper)

    fun addTrackingProvider(trackingProvider: JsValue)

    fun addAdvertisementViewabilityProvider(provider: JsValue)
}
