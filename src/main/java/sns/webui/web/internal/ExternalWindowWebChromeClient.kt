/*
 * Accepts each request from a page to open a new window. It creates a fresh WebView with
 * ExternalWindowWebViewClient and hands it back through the transport message.
 */
package sns.webui.web.internal

import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebView

internal class ExternalWindowWebChromeClient : WebChromeClient() {

    override fun onCreateWindow(
        view: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message
    ): Boolean {
        val transport = resultMsg.obj as WebView.WebViewTransport
        transport.webView = WebView(view.context).also {
            it.webViewClient = ExternalWindowWebViewClient()
        }

        // Sending the message delivers the new WebView to the requesting view. Returning true
        // confirms the window.
        resultMsg.sendToTarget()
        return true
    }
}
