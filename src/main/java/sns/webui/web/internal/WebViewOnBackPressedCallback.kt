/*
 * Steps back through the WebView history while possible. Once no history remains, it disables
 * itself so the back press passes to other handlers.
 */
package sns.webui.web.internal

import android.webkit.WebView
import androidx.activity.OnBackPressedCallback

internal class WebViewOnBackPressedCallback(
    val webView: WebView,
) : OnBackPressedCallback(webView.canGoBack()) {

    override fun handleOnBackPressed() {
        val webView = webView
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            isEnabled = false
        }
    }
}
