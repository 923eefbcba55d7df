/*
 * Creates and prepares a JsBridge for a given context. The standard config gets the shared OkHttp
 * client, a user agent built from device info, and ConsoleMessageAppender for JS console output.
 * Once the bridge exists, an error listener on the main dispatcher forwards bridge errors to
 * Logger. Basic globals are then set up, oasis-native.js is evaluated, and oasisNative logging is
 * disabled; that last call relies on the script having run first.
 */
package de.renmezo.oasisplayer.player_api.environemnt

import android.content.Context
import android.os.Build
import android.util.Log
import de.renmezo.oasisjsbridge.JsBridge
import de.renmezo.oasisjsbridge.JsBridgeConfig
import de.renmezo.oasisjsbridge.JsBridgeError
import de.renmezo.oasisplayer.network.NetworkClient
import de.renmezo.oasisplayer.utils.Logger
import de.renmezo.oasisplayer.utils.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun createJsBridge(context: Context): JsBridge {
    val defaultConfig = JsBridgeConfig.standardConfig()
    defaultConfig.xhrConfig.apply {
        okHttpClient = NetworkClient.okHttpClient
        // Device info is read on Dispatchers.Default, and the result reads as name, model, then
        // Android plus the OS release.
        userAgent =
            withContext(Dispatchers.Default) {
                val jsDevice = Utils.getDeviceInfo(context)
                "${jsDevice.name} ${jsDevice.model} Android ${Build.VERSION.RELEASE}"
            }
    }

    defaultConfig.consoleConfig.apply {
        appendMessage = ConsoleMessageAppender
    }

    val jsBridge = JsBridge(config = defaultConfig, context = context)

    jsBridge.registerErrorListener(object : JsBridge.ErrorListener(Dispatchers.Main) {
        override fun onError(error: JsBridgeError) {
            val logLevel = when (error) {
                is JsBridgeError.StartError,
                is JsBridgeError.JsFileEvaluationError,
                is JsBridgeError.JsToNativeRegistrationError,
                is JsBridgeError.NativeToJsRegistrationError -> Log.ERROR

                else -> Log.WARN
            }
            Logger.log(logLevel, error)
        }
    })

    // eval basic JS environment
    jsBridge.evaluateUnsync("""var global = globalThis; var window = globalThis; window.open = function() {};""")
    jsBridge.evaluateLocalFile(context, "js/oasis-native.js", false)
    jsBridge.evaluateUnsync("""oasisNative.setLoggingEnabled(false);""")

    return jsBridge
}
