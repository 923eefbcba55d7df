/*
 * Loads the given URL into a WebView that fills the available space, with JavaScript enabled once
 * the view is created.
 */
package de.calrivex.profile.ui.html

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.google.accompanist.web.WebContent
import com.google.accompanist.web.WebView
import com.google.accompanist.web.WebViewState

@Composable
fun HtmlScreen(url: String, modifier: Modifier = Modifier) {
    val additionalHttpHeaders = emptyMap<String, String>()
    // Keying remember on the url and the empty header map keeps the same state across
    // recompositions and rebuilds it only when the url changes.
    val webViewState = remember(url, additionalHttpHeaders) {
        WebViewState(WebContent.Url(url, additionalHttpHeaders))
    }

    WebView(state = webViewState, modifier = modifier.fillMaxSize(), onCreated = { webView ->
        webView.settings.javaScriptEnabled = true
    })
}
