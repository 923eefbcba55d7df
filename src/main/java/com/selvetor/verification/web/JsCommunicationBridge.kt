/*
 * Lets page JavaScript in a WebView call handleEvent, which passes each message string to the
 * callback unchanged.
 */
package com.selvetor.verification.web

import android.webkit.JavascriptInterface

class JsCommunicationBridge(
    private val callback: VerificationWebJsBridgeCallback
) {

    @JavascriptInterface
    fun handleEvent(message: String) {
        callback.onMessage(message)
    }

    companion object
}
