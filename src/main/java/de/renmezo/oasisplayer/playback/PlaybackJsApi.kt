/*
 * The native-side handle to the JS playback object. sendEvent delivers every event through
 * emitNativePlayerEvent by name and payload, and on subscribes a callback to a named event.
 */
package de.renmezo.oasisplayer.playback

import de.renmezo.oasisjsbridge.JsonObjectWrapper
import de.renmezo.oasisjsbridge.NativeToJsInterface

interface PlaybackJsApi : NativeToJsInterface {
    fun emitNativePlayerEvent(name: String, payload: JsonObjectWrapper)

    fun on(eventName: String, cb: (JsonObjectWrapper) -> Unit)
}
