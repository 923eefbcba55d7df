/*
 * Shows the verification page in a WebView and connects it to VerificationWebViewModel. Injection
 * happens in onAttach. onViewCreated enables JavaScript and exposes a JsCommunicationBridge whose
 * messages reach the view model through onMessage. It also grants the page's camera capture
 * requests and observes the view model: config gives the URL to load, and refreshed tokens run as
 * JavaScript. A result finishes the activity with RESULT_OK, while either error stream finishes it
 * with RESULT_CANCELED, and the user-facing one also shows a toast. onDestroyView tears the
 * WebView down.
 */
package com.selvetor.verification.web.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import com.meetme.util.android.ToastUtils
import io.wondrous.sns.di.FragmentInjector
import com.selvetor.verification.web.di.getVerificationWebComponent
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.meetme.util.kt.Delegates
import com.selvetor.di.viewmodel.ViewModel
import com.selvetor.verification.web.JsCommunicationBridge
import com.selvetor.verification.web.VerificationWebJsBridgeCallback
import com.selvetor.verification.web.viewmodel.VerificationWebViewModel
import de.renmezo.calrivex.R
import io.wondrous.sns.di.SnsInjectable
import io.wondrous.sns.theme.SnsThemedFragment
import javax.inject.Inject

class VerificationWebFragment : SnsThemedFragment(), SnsInjectable<VerificationWebFragment>, VerificationWebJsBridgeCallback {

    @Inject
    @ViewModel
    lateinit var viewModel: VerificationWebViewModel

    /**
     * Set in onViewCreated and read again in onDestroyView, so both depend on onViewCreated having
     * run.
     */
    private lateinit var verificationWebView: WebView

    companion object {

        private const val JAVASCRIPT_BRIDGE_NAME = "JsCommunicationBridge"

    }

    /**
     * Built on first access; the injector gets the component from the fragment's context, so it is
     * only usable once the fragment is attached.
     */
    val injector by Delegates.unsafeLazy {
        FragmentInjector<VerificationWebFragment> { it.requireContext().getVerificationWebComponent().inject(it) }
    }

    override fun onAttach(context: Context) {
        // Injects before super.onAttach so viewModel is set before any later lifecycle step reads
        // it.
        injector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_verification_web_fragment, container, false)
    }

    override fun onDestroyView() {
        // Swaps in plain clients and removes the bridge before destroy, so the destroyed view no
        // longer keeps this fragment's anonymous chrome client or bridge callback.
        verificationWebView.apply {
            webViewClient = WebViewClient()
            webChromeClient = WebChromeClient()
            removeJavascriptInterface(JAVASCRIPT_BRIDGE_NAME)
            settings.javaScriptEnabled = false
            destroy()
        }
        super.onDestroyView()
    }

    /**
     * Reached from the page through the JsCommunicationBridge, which was given this fragment as
     * its callback.
     */
    override fun onMessage(message: String) {
        viewModel.onJsBridgeMessage(message)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        verificationWebView = view.findViewById(R.id.sns_verification_web_view)

        verificationWebView.settings.javaScriptEnabled = true
        // Lets the page play the camera stream without a user tap.
        verificationWebView.settings.mediaPlaybackRequiresUserGesture = false
        verificationWebView.addJavascriptInterface(
                JsCommunicationBridge(
                        this
                ), JAVASCRIPT_BRIDGE_NAME
        )

        verificationWebView.webViewClient = WebViewClient()
        verificationWebView.webChromeClient = object : WebChromeClient() {
            @RequiresApi
            override fun onPermissionRequest(request: PermissionRequest) {
                // Only the first requested resource is checked. If it is video capture, every
                // requested resource is granted; for example, [VIDEO_CAPTURE, AUDIO_CAPTURE]
                // grants both. Other requests get no answer here.
                if (request.resources[0] == PermissionRequest.RESOURCE_VIDEO_CAPTURE) {
                    requireActivity().runOnUiThread {
                        request.grant(request.resources)
                    }
                }
            }
        }

        // Each URL the config emits is loaded, replacing the current page.
        LiveDataUtils.observe(viewModel.config, viewLifecycleOwner) {
            verificationWebView.loadUrl(it)
        }

        // Any emitted result, whatever its value, ends the host activity with RESULT_OK.
        LiveDataUtils.observe(viewModel.resultObservable, viewLifecycleOwner) {
            requireActivity().also {
                it.setResult(Activity.RESULT_OK)
                it.finish()
            }
        }

        LiveDataUtils.observe(viewModel.userFacingErrorObservable, viewLifecycleOwner) {
            // Shows the error message from the emitted payload before the activity finishes as
            // cancelled.
            ToastUtils.showMessage(requireContext(), it.payload.errorMessage)
            requireActivity().also {
                it.setResult(Activity.RESULT_CANCELED)
                it.finish()
            }
        }

        LiveDataUtils.observe(viewModel.webErrorObservable, viewLifecycleOwner) {
            requireActivity().also {
                it.setResult(Activity.RESULT_CANCELED)
                it.finish()
            }
        }

        LiveDataUtils.observe(viewModel.refreshedTokenObservable, viewLifecycleOwner) {
            // Each emitted string is run as JavaScript in the current page, and its return value
            // is ignored.
            verificationWebView.evaluateJavascript(it, null)
        }
    }
}
