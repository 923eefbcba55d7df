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

import com.android.billingclient.api.v_2
import com.meetme.broadcast.service.BalanceUpdatedObserver
import com.meetme.broadcast.service.WebViewUrlObserver
import com.selvetor.di.viewmodel.ViewModel

import de.renmezo.calrivex.R

import gifts.SnsBaseGiftMenuDialogFragment

import io.wondrous.sns.battles.start.WebViewRefreshObserver
import io.wondrous.sns.broadcast.contest.SwitchingProvider
import io.wondrous.sns.conversation.EmptyStateObserver
import io.wondrous.sns.fragment.SnsFragment
import io.wondrous.sns.payments.paypal.WebViewOnBackPressedCallback
import io.wondrous.sns.ui.views.multistateview.SnsMultiStateView

import tracking.Tracker

import unnamed.HashUtils

import viewmodels.ProviderViewModelFactory

internal class PaymentWebViewFragment : SnsFragment(), PaymentWebViewInterfaceCallback {

    lateinit var injector: Tracker

    @ViewModel internal lateinit var viewModel: PaymentWebViewViewModel

    lateinit var webView: WebView
    lateinit var onBackPressedCallback: WebViewOnBackPressedCallback

    override fun onAttach(context: Context) {
        // Members and the view model are supplied from the fragment component by hand
        val component = fragmentComponent()
        val module = SnsWebViewPayment.Module()
        val fragmentComponentImpl = component.fragmentComponentImpl
        val paymentTypeFactory = PaymentTypeFactory(module, fragmentComponentImpl.argumentsProvider)
        val appComponentImpl = component.appComponentImpl
        val viewModelProvider = SwitchingProvider(
            appComponentImpl.configRepositoryProvider,
            appComponentImpl.hostEconomyProvider,
            appComponentImpl.oAuthManagerProvider,
            appComponentImpl.economyManagerProvider,
            paymentTypeFactory,
            2
        )
        injector = appComponentImpl.tracker()
        val factory = ProviderViewModelFactory(viewModelProvider)
        val fragment = fragmentComponentImpl.fragment
        val model = HashUtils.provideViewModel(
            fragment,
            "fragment",
            factory,
            "factory",
            fragment,
            factory,
            PaymentWebViewViewModel::class.java,
            "ViewModelProvider(fragme\u2026iewViewModel::class.java)"
        ) as PaymentWebViewViewModel
        v_2.f(model)
        viewModel = model
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_payment_web_main, container, false)
    }

    override fun onDestroyView() {
        onBackPressedCallback.e()
        webView.webViewClient = WebViewClient()
        webView.destroy()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val multiStateView = view.findViewById<SnsMultiStateView>(R.id.sns_payment_web_multistate)
        viewModel.isEmpty.observe(viewLifecycleOwner, EmptyStateObserver(1, multiStateView, this))

        webView = view.findViewById(R.id.sns_payment_webview_id)
        val backPressedDispatcher = requireActivity().onBackPressedDispatcher
        onBackPressedCallback = WebViewOnBackPressedCallback(webView)
        backPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressedCallback)

        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = PaymentWebViewClient(multiStateView, onBackPressedCallback)
        webView.addJavascriptInterface(
            PaymentWebViewInterface(this),
            "ExternalContainer"
        )

        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)

        viewModel.accessToken.observe(viewLifecycleOwner, WebViewUrlObserver(webView, 9))

        viewModel.refreshData.observe(viewLifecycleOwner, WebViewRefreshObserver(this.webView, 8))

        multiStateView.setOnRefreshListener(SnsBaseGiftMenuDialogFragment(this, 1))

        viewModel.balanceUpdated.observe(viewLifecycleOwner, BalanceUpdatedObserver(this, 9))
    }

    override fun onPaymentSuccess() {
        viewModel.purchaseComplete.onNext(true)
    }

    class PaymentWebViewInterface(val paymentWebViewInterfaceCallback: PaymentWebViewInterfaceCallback) {

        @JavascriptInterface
        fun handlePaymentProviderSuccess(provider: String) {
            paymentWebViewInterfaceCallback.onPaymentSuccess()
        }
    }

    companion object
}
