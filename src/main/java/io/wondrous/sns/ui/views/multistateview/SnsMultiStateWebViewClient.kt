/*
 * Maps WebView page events onto a multi-state view: loading when a page starts, then error or
 * content when it finishes. A flag set in onReceivedError and reset in onPageStarted carries the
 * result from the error callback to onPageFinished. Link handling is passed to the given handler.
 */
package io.wondrous.sns.ui.views.multistateview

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient

class SnsMultiStateWebViewClient(
    val multiStateView: SnsMultiStateView,
    private val shouldOverrideUrlLoadingHandler: (WebView, String) -> Boolean = DoNotOverrideUrlLoadingHandler
) : WebViewClient() {

    /**
     * Tracks only the current page load.
     */
    private var hasReceivedError = false

    override fun shouldOverrideUrlLoading(view:WebView, url: String) = shouldOverrideUrlLoadingHandler.invoke(view, url)

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        if (hasReceivedError) {
            multiStateView.showError()
        } else {
            // Pull-to-refresh is turned off once a page loads without error.
            multiStateView.setRefreshEnabled(false)
            multiStateView.showContent()
        }
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        hasReceivedError = false
        multiStateView.showLoading()
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        // Only these three codes count as failures, and each callback overwrites the flag; a
        // connect error followed by a timeout error still ends with content shown.
        hasReceivedError = when(errorCode) {
            ERROR_FAILED_SSL_HANDSHAKE,
            ERROR_CONNECT,
            ERROR_HOST_LOOKUP -> true
            else -> false
        }
    }
}
