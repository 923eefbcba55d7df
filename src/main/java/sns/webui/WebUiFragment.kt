/*
 * Hosts a WebView that loads the URL from its arguments on first creation, or restores the saved
 * WebView state on re-creation. It enables JavaScript, DOM storage, multiple windows and
 * third-party cookies. After each page finishes loading, Client sets the action bar title and
 * enables the back callback only while there is history to go back to.
 */
package sns.webui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import de.renmezo.calrivex.R
import sns.webui.web.internal.ExternalWindowWebChromeClient
import sns.webui.web.internal.WebViewOnBackPressedCallback

class WebUiFragment : Fragment() {
    /**
     * This is assigned only at the end of onViewCreated. Until then it is null, and saveState is
     * skipped.
     */
    private var webView: WebView? = null
    private var backPressedCallback: WebViewOnBackPressedCallback? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(
            R.layout.sns_fragment_webui,
            container,
            false
        )

    override fun onDestroyView() {
        // The callback was added without a lifecycle owner, so it stays registered with the
        // activity until it is removed here.
        backPressedCallback?.remove()
        backPressedCallback = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        webView?.saveState(outState)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val webView = view.findViewById<WebView>(R.id.sns_webview)

        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // With multiple windows supported, window-open requests from the page are passed to
        // ExternalWindowWebChromeClient.onCreateWindow.
        webView.settings.setSupportMultipleWindows(true)
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)

        // The callback starts enabled only if the WebView can already go back, which is usually
        // false for a new view.
        WebViewOnBackPressedCallback(webView).also {
            requireActivity().onBackPressedDispatcher.addCallback(it)
            backPressedCallback = it
        }

        webView.webViewClient = Client { title, canGoBack ->
            (activity as? AppCompatActivity)?.supportActionBar?.title = title
            // Back presses are handled by the WebView only while its history is non-empty.
            backPressedCallback?.isEnabled = canGoBack
        }

        webView.webChromeClient = ExternalWindowWebChromeClient()

        if (savedInstanceState == null) {
            val url = requireArguments().getString(Arguments.URL)
            // The URL argument is required. If it is missing, the non-null assertion throws.
            webView.loadUrl(url!!)
        } else {
            webView.restoreState(savedInstanceState)
        }

        this.webView = webView
    }

    internal class Client(
        private val callback: (
            title: String?,
            canGoBack: Boolean
        ) -> Unit
    ) : WebViewClient() {

        /**
         * The title may be null. canGoBack reflects the history after this load.
         */
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)

            val title = view.title
            val canGoBack = view.canGoBack()

            callback.invoke(title, canGoBack)
        }
    }

    companion object {
        internal object Arguments {
            /**
             * Bundle key under which the URL string is stored in the fragment arguments.
             */
            const val URL = "arguments:url"
        }
    }
}
