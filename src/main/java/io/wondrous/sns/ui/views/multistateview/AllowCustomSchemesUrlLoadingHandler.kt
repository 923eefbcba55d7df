/*
 * Decides how a WebView handles a link: http and https pages load in place, while any other scheme
 * opens through an ACTION_VIEW intent. If no app can handle that intent, a generic error toast is
 * shown.
 */
package io.wondrous.sns.ui.views.multistateview

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebView

import com.meetme.util.android.ToastUtils

import de.renmezo.calrivex.R

object AllowCustomSchemesUrlLoadingHandler : (WebView, String) -> Boolean {

    override fun invoke(view: WebView, url: String): Boolean {
        val URI = Uri.parse(url)?.normalizeScheme()
        // http(s) stays in the WebView, any other scheme is handed to an external app
        return if (URI?.scheme == "http" || URI?.scheme == "https") {
            false
        } else {
            try {
                view.context.startActivity(Intent(Intent.ACTION_VIEW, URI))
            } catch (ignore: ActivityNotFoundException) {
                ToastUtils.showToast(R.string.sns_error_unknown, view.context)
            }
            // The link counts as handled even when the launch failed, so the WebView never tries
            // to load it.
            true
        }
    }
}
