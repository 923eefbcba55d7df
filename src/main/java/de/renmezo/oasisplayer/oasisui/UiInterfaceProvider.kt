package de.renmezo.oasisplayer.oasisui

import de.renmezo.oasisjsbridge.JsToNativeInterface
import de.renmezo.oasisjsbridge.JsValue

/**
 * The native UI as the JS core sees it: the core hands it its UI actions object and every new UI
 * state.
 */
interface UiInterfaceProvider : JsToNativeInterface {
    fun setActions(actions: JsValue?)
    fun setState(state: JsValue)
}
