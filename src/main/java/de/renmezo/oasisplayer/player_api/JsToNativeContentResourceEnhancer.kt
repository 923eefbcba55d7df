/*
 * Wraps a native ContentResourceEnhancer as a one-argument function that returns a Deferred. The
 * JSON is parsed, enhanced and re-serialized on the IO dispatcher.
 */
package de.renmezo.oasisplayer.player_api

import de.renmezo.oasisjsbridge.JsonObjectWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class JsToNativeContentResourceEnhancer(private val scope: CoroutineScope, private val nativeEnhancer: ContentResourceEnhancer) :
    (Any?) -> Any? {

    override fun invoke(param: Any?): Any? {
        // Any other argument type, null included, throws ClassCastException here.
        val jsonContentResource = param as JsonObjectWrapper
        return scope.async(Dispatchers.IO) {
            val contentResource = ContentResource.fromJsonString(jsonContentResource.jsonString)
            val enhanced = nativeEnhancer.enhance(contentResource)
            JsonObjectWrapper(enhanced.toJsonString())
        }
    }

}
