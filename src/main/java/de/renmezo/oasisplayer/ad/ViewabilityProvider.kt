package de.renmezo.oasisplayer.ad

import de.renmezo.oasisjsbridge.JsToNativeInterface
import de.renmezo.oasisjsbridge.JsonObjectWrapper

/**
 * Measures the viewability of ads: the JS core reports each ad event to it.
 */
interface ViewabilityProvider : JsToNativeInterface {
    fun track(eventName: String, payload: JsonObjectWrapper)
}
