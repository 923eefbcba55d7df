/*
 * Link handler that always returns false, so every URL loads inside the WebView itself.
 */
package io.wondrous.sns.ui.views.multistateview

import android.webkit.WebView

object DoNotOverrideUrlLoadingHandler : (WebView, String) -> Boolean {

    override fun invoke(view: WebView, url: String): Boolean = false
}
