/*
 * Dialog that loads a URL from its arguments into a JavaScript-enabled WebView on a transparent
 * window. It shows a progress bar while a page loads, then fades in the web view and the dismiss
 * icon when the page finishes. The companion show is the entry point: it stores the URL under
 * args:url and adds the dialog to the given fragment's child fragment manager. In-page navigation
 * is routed by scheme: mailto links go to BadgeUtils.handleMailTo, http and https load in place,
 * and any other scheme goes to an ACTION_VIEW intent.
 */
package io.wondrous.sns.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.MailTo
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.annotation.RequiresApi
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import de.renmezo.calrivex.R
import io.wondrous.sns.BadgeUtils
import io.wondrous.sns.theme.resolveResourceId
import io.wondrous.sns.util.AttrResolver

/**
 * Use [SnsWebviewDialogFragment.show] to show this dialog.
 */
class SnsWebviewDialogFragment : DialogFragment() {

    companion object {

        @JvmStatic
        fun show(fragment: Fragment, url: String, tag: String) {
            // The tag check stops repeated calls from stacking a second dialog under the same tag
            // in that child manager.
            if (fragment.childFragmentManager.findFragmentByTag(tag) != null) {
                return
            }
            val webviewDialogFragment = SnsWebviewDialogFragment()
            webviewDialogFragment.arguments = bundleOf("args:url" to url)
            webviewDialogFragment.show(fragment.childFragmentManager, tag)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AttrResolver.prepare(requireContext())
        // setStyle uses the style id that resolveResourceId returns for the
        // snsWebViewDialogFragment attribute, with the Sns_Webview_Dialog_Theme style as its
        // second argument.
        setStyle(
            DialogFragment.STYLE_NORMAL,
            requireContext().resolveResourceId(
                R.attr.snsWebViewDialogFragment,
                R.style.Sns_Webview_Dialog_Theme
            )
        )
    }

    /**
     * Gives the dialog window a transparent background.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // DialogFragment creates its dialog before onCreateView, so the window is already
        // available to restyle here.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return inflater.inflate(
            R.layout.sns_webview_modal_layout,
            container,
            false
        )
    }

    override fun onViewCreated(layout: View, savedInstanceState: Bundle?) {
        super.onViewCreated(layout, savedInstanceState)

        // Taps that land on the root layout itself dismiss the dialog, as does the dismiss icon
        // wired below.
        layout.setOnClickListener {
            dialog?.dismiss()
        }
        val progressBar = layout.findViewById<View>(R.id.model_progress_bar)
        val webView = layout.findViewById<WebView>(R.id.modal_webview)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                progressBar.visibility = View.GONE
                // Each fade lasts 500 ms. ViewPropertyAnimator starts on the next frame, so
                // setDuration still applies even though it is called after alpha. This runs again
                // for every page that finishes loading.
                layout.findViewById<ImageView>(R.id.dismiss_modal)
                    .animate()
                    .alpha(1.0f)
                    .setDuration(500)
                layout.findViewById<WebView>(R.id.modal_webview)
                    .animate()
                    .alpha(1.0f)
                    .setDuration(500)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                progressBar.visibility = View.VISIBLE
            }

            @RequiresApi
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                // Example: a mailto link goes to BadgeUtils and returns true. A tel: link has no
                // http: or https: prefix, so it goes to an intent. An https link returns the
                // superclass result, which lets the WebView load it. The prefix check is
                // case-sensitive.
                return if (MailTo.isMailTo(request.url.toString())) {
                    BadgeUtils.handleMailTo(request.url, view.context)
                    true
                } else if (!request.url.toString().startsWith("http:") &&
                    !request.url.toString().startsWith("https:")
                ) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = request.url
                        // If no app handles the scheme, startActivity throws and the exception is
                        // caught. true is still returned, so the WebView does not try to load the
                        // URL itself.
                        startActivity(intent)
                    } catch (e: Exception) {
                        // no activity found
                    }

                    true
                } else {
                    super.shouldOverrideUrlLoading(view, request)
                }
            }

            // This is the older String-based overload, which older platform versions call instead
            // of the request-based one. It routes links the same three ways.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return if (MailTo.isMailTo(url)) {
                    BadgeUtils.handleMailTo(Uri.parse(url), view.context)
                    true
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    super.shouldOverrideUrlLoading(view, url)
                } else {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(url)
                        startActivity(intent)
                    } catch (e: Exception) {
                        // no app found to open this
                    }
                    true
                }
            }
        }
        webView.settings.javaScriptEnabled = true
        // requireArguments and the non-null assertion mean the dialog must be created through the
        // companion show, which stores the URL under this key.
        webView.loadUrl(requireArguments().getString("args:url")!!)
        layout.findViewById<ImageView>(R.id.dismiss_modal).setOnClickListener {
            dialog?.dismiss()
        }
    }
}
