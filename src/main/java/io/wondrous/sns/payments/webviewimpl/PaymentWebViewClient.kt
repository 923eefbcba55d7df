/*
 * Payment page web view client that passes page start, finish and error events to a
 * SnsMultiStateWebViewClient built around the given multi-state view. It also enables the
 * back-press callback whenever the web view has history to go back to. Navigation to http and
 * https stays inside the web view, and any other scheme is sent to an external activity.
 */
package io.wondrous.sns.payments.webviewimpl

import android.graphics.Bitmap
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi

import io.wondrous.sns.payments.paypal.WebViewOnBackPressedCallback
import io.wondrous.sns.ui.views.multistateview.SnsMultiStateView
import io.wondrous.sns.ui.views.multistateview.SnsMultiStateWebViewClient

internal class PaymentWebViewClient(
    multiStateView: SnsMultiStateView,
    private val onBackPressedCallback: WebViewOnBackPressedCallback
) : WebViewClient() {

    private val multiStateWebViewClient = SnsMultiStateWebViewClient(multiStateView)

    override fun onLoadResource(view: WebView, url: String?) {
        super.onLoadResource(view, url)
        // This runs again on every resource load, so the callback's enabled state keeps up with
        // the web view's back history as pages load.
        onBackPressedCallback.isEnabled = view.canGoBack()
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        multiStateWebViewClient.onPageFinished(view, url)
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        multiStateWebViewClient.onPageStarted(view, url, favicon)
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        multiStateWebViewClient.onReceivedError(view, errorCode, description, failingUrl)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // Web links load inside the WebView; other schemes are handed off to an external app
        val uri = Uri.parse(url)
        // Returning false lets the WebView load the URL itself. A URL with no scheme, such as a
        // relative one, has a null scheme and so falls through to the external intent.
        if (uri.scheme == "http" || uri.scheme == "https") return false
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // If no app handles the scheme, the exception is swallowed. The navigation is still
        // cancelled by returning true, so the page simply stays put.
        try { view.context.startActivity(intent) } catch (e: ActivityNotFoundException) { }
        return true
    }

    @RequiresApi
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // This applies the same rule as the string overload, using the request's already parsed
        // URL.
        if (request.url.scheme == "http" || request.url.scheme == "https") return false
        val intent = Intent(Intent.ACTION_VIEW, request.url)
        try { view.context.startActivity(intent) } catch (e: ActivityNotFoundException) { }
        return true
    }
}
