/*
 * Turns a JS cut-in description into a shown cut-in. It evaluates the JS value on its bridge,
 * decodes the result as a CutInAd, and, when both the left and bottom blocks are present, posts a
 * ShowCutInAction through Playback.runOnMainThread. Otherwise it logs a warning.
 */
package de.renmezo.oasisplayer.playback

import de.renmezo.oasisjsbridge.JsBridgeError
import de.renmezo.oasisjsbridge.JsValue
import de.renmezo.oasisjsbridge.JsonObjectWrapper
import de.renmezo.oasisplayer.json.json
import de.renmezo.oasisplayer.oasisui.CutInAd
import de.renmezo.oasisplayer.utils.Logger
import kotlinx.serialization.decodeFromString
import kotlin.reflect.typeOf

class StartCutInAdAction(
    private val value: JsValue,
    private val playback: Playback
) {
    /**
     * Any exception, including a destroyed interpreter or JSON that does not match CutInAd, is
     * logged and not rethrown. No cut-in is shown in that case.
     */
    suspend fun run() {
        try {
            val jsBridge = value.jsBridge
                ?: throw JsBridgeError.JsValueEvaluationError(
                    value.associatedJsName,
                    null,
                    "Cannot evaluate JS value because the JS interpreter has been destroyed"
                )
            val jsonObjectWrapper =
                jsBridge.evaluateJsValue(value, typeOf<JsonObjectWrapper>(), true) as JsonObjectWrapper
            val cutInAd =
                json.decodeFromString<CutInAd>(jsonObjectWrapper.jsonString)
            // Both blocks are required. With only one of them present, nothing is shown.
            if (cutInAd.left != null && cutInAd.bottom != null) {
                playback.runOnMainThread(ShowCutInAction(playback, cutInAd.left, cutInAd.bottom, value))
            } else {
                Logger.warn("Left and/or bottom cutin missing.")
            }
        } catch (ex: Exception) {
            Logger.error(ex, "Could not parse cutIn ad")
        }
    }
}
