package io.wondrous.sns.payments.webviewimpl

import android.graphics.Bitmap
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
        // Every link is handed off to an external app instead of loading inside the WebView
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        view.context.startActivity(intent)
        return true
    }

    @RequiresApi
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, request.url)
        view.context.startActivity(intent)
        return true
    }
}
