package io.wondrous.sns.payments.paypal

import android.webkit.WebView
import androidx.activity.OnBackPressedCallback

/**
 * A [OnBackPressedCallback] for handling back press in a [WebView].
 *
 * @param webView the current [WebView]
 */
internal class WebViewOnBackPressedCallback(
    private val webView: WebView
) : OnBackPressedCallback(webView.canGoBack()) {

    override fun handleOnBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            // Once history runs out, the callback disables itself and never re-enables, so later
            // back presses pass on.
            isEnabled = false
        }
    }
}
