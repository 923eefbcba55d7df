package de.jalrovik.easytracking

import androidx.annotation.Keep
import de.renmezo.oasisjsbridge.JsonObjectWrapper
import de.renmezo.oasisjsbridge.NativeToJsInterface

/**
 * Native calls into the script's global etBootstrap. The script answers with commands through
 * jsBridge.processCommands and with events through jsBridge.emit.
 */
@Keep
internal interface JsApi : NativeToJsInterface {
    fun setup(url: String)

    fun setContext(context: JsonObjectWrapper)

    fun trackPage(payload: JsonObjectWrapper)

    fun trackEvent(eventName: String, payload: JsonObjectWrapper)

    fun trackMedia(eventName: String, payload: JsonObjectWrapper)

    fun enable(trackers: JsonObjectWrapper, options: JsonObjectWrapper?)

    fun enableWithVendorList(vendors: JsonObjectWrapper, options: JsonObjectWrapper?, tcString: String?)
}
