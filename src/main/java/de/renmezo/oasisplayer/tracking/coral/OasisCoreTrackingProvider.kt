package de.renmezo.oasisplayer.tracking.coral

import de.renmezo.oasisjsbridge.JsToNativeInterface
import de.renmezo.oasisjsbridge.JsonObjectWrapper

/**
 * The tracking provider the JS core sends its tracking events to.
 */
interface OasisCoreTrackingProvider : JsToNativeInterface {
    fun track(eventName: String, payload: JsonObjectWrapper)
}
