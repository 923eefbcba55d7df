/*
 * Declares the calls the JavaScript side makes into native code; Keep stops shrinking from
 * renaming them.
 */
package de.jalrovik.easytracking

import androidx.annotation.Keep
import de.renmezo.oasisjsbridge.JsToNativeInterface
import de.renmezo.oasisjsbridge.JsonObjectWrapper

@Keep
interface JsToNativeApi : JsToNativeInterface {
    @Keep fun emit(eventName: String, payload: JsonObjectWrapper?)
    @Keep fun processCommands(commands: JsonObjectWrapper)
}
