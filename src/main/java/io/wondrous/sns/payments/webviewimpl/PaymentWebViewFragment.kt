/*
 * Hosts the payment web page. onAttach builds the view model by hand from the app component, using
 * the payment type from the arguments. onViewCreated configures the web view and wires the view
 * model's LiveData to it, and onDestroyView tears it down. The page calls back through a
 * JavaScript object named ExternalContainer, and a success call pushes true into the view model's
 * purchaseComplete, which ends in a toast. webView and onBackPressedCallback are lateinit and set
 * only in onViewCreated, so onDestroyView depends on that having run.
 */
package io.wondrous.sns.payments.webviewimpl

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.lifecycle.ViewModelProvider

import com.meetme.util.androidx.lifecycle.toViewModelFactory
import com.selvetor.di.viewmodel.ViewModel

import de.renmezo.calrivex.R

import io.wondrous.sns.EconomyManager
import io.wondrous.sns.androidx.core.showToast
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.economy.SnsHostEconomy
import io.wondrous.sns.data.model.payments.PaymentType
import io.wondrous.sns.fragment.SnsFragment
import io.wondrous.sns.oauth.OAuthInterceptor
import io.wondrous.sns.payments.paypal.WebViewOnBackPressedCallback
import io.wondrous.sns.tracking.SnsTracker
import io.wondrous.sns.ui.views.multistateview.SnsMultiStateView

import javax.inject.Provider

internal class PaymentWebViewFragment : SnsFragment(), PaymentWebViewInterfaceCallback {

    lateinit var injector: SnsTracker

    @ViewModel internal lateinit var viewModel: PaymentWebViewViewModel

    lateinit var webView: WebView
    lateinit var onBackPressedCallback: WebViewOnBackPressedCallback

    override fun onAttach(context: Context) {
        // Members and the view model are supplied from the fragment component by hand
        val component = buildFragmentComponent()
        val appComponent = component.appComponent
        // The arguments must hold a PaymentType under this key. A missing bundle throws here, and
        // so does a missing key, through the cast to a non-null type.
        val paymentType = requireArguments().getSerializable("args:payment_type") as PaymentType
        // ViewModelProvider calls the factory only when no instance is stored for that owner, so
        // the payment type is fixed when the view model is first created.
        val viewModelProvider = Provider {
            PaymentWebViewViewModel(
                appComponent.get(ConfigRepository::class.java),
                appComponent.get(SnsHostEconomy::class.java),
                appComponent.get(OAuthInterceptor::class.java),
                appComponent.get(EconomyManager::class.java),
                paymentType
            )
        }
        injector = appComponent.get(SnsTracker::class.java)
        viewModel = ViewModelProvider(component.fragment, viewModelProvider.toViewModelFactory())[PaymentWebViewViewModel::class.java]
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_payment_web_main, container, false)
    }

    override fun onDestroyView() {
        // The callback is removed and a plain client swapped in before destroy, so the payment
        // client stops forwarding events to views that are going away.
        onBackPressedCallback.remove()
        webView.webViewClient = WebViewClient()
        webView.destroy()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val multiStateView = view.findViewById<SnsMultiStateView>(R.id.sns_payment_web_multistate)
        // Only true shows the empty state. A false value leaves the current state unchanged.
        viewModel.isEmpty.observe(viewLifecycleOwner) { if (it) multiStateView.showEmpty() }

        webView = view.findViewById(R.id.sns_payment_webview_id)
        val backPressedDispatcher = requireActivity().onBackPressedDispatcher
        onBackPressedCallback = WebViewOnBackPressedCallback(webView)
        // The callback is tied to viewLifecycleOwner, so the dispatcher also drops it when the
        // view is destroyed.
        backPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressedCallback)

        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // The client needs the callback created above, so this line must come after it.
        webView.webViewClient = PaymentWebViewClient(multiStateView, onBackPressedCallback)
        // Script sees this object as ExternalContainer, and only methods annotated with
        // @JavascriptInterface can be called on it.
        webView.addJavascriptInterface(
            PaymentWebViewInterface(this),
            "ExternalContainer"
        )

        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)

        // LiveData redelivers its latest value to a new observer, so a recreated view loads the
        // page URL again.
        viewModel.accessToken.observe(viewLifecycleOwner) { webView.loadUrl(it) }

        viewModel.refreshData.observe(viewLifecycleOwner) { webView.reload() }

        // A pull-to-refresh goes through refreshSubject in the view model and returns as
        // refreshData, which triggers webView.reload().
        multiStateView.setOnRefreshListener { viewModel.refresh() }

        // it is a string resource id for the currency name, formatted into the purchase-complete
        // message.
        viewModel.balanceUpdated.observe(viewLifecycleOwner) { showToast(getString(R.string.sns_app_currency_purchase_complete, getString(it))) }
    }

    /**
     * WebView calls this through the JavaScript bridge on its own thread, not the main thread.
     */
    override fun onPaymentSuccess() {
        viewModel.purchaseComplete.onNext(true)
    }

    class PaymentWebViewInterface(val paymentWebViewInterfaceCallback: PaymentWebViewInterfaceCallback) {

        @JavascriptInterface
        fun handlePaymentProviderSuccess(provider: String) {
            // The provider argument is ignored, so any call counts as a success.
            paymentWebViewInterfaceCallback.onPaymentSuccess()
        }
    }

    companion object
}
