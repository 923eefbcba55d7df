package io.wondrous.sns.payments.paypal

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import com.android.billingclient.api.v_2
import di.CachingProvider
import di.PaymentsViewModelProvider
import io.wondrous.sns.payments.nativeimpl.PaymentFragment
import io.wondrous.sns.payments.nativeimpl.PaymentsDataSource
import io.wondrous.sns.payments.nativeimpl.PaymentsViewModel
import module.PaymentsModule
import viewmodel.ViewModelFactory

class PayPalPaymentFragment : PaymentFragment() {
    private lateinit var factory: PaymentsDataSource.PaypalFactory

    /**
     * viewModel and economyManager are assigned before super.onAttach. The factory is passed on
     * only after super.onAttach returns.
     */
    override fun onAttach(context: Context) {
        paymentComponent().run {
            val viewModelProvider = CachingProvider.of(
                    PaymentsViewModelProvider.create(snsComponent.preferencesProvider, PaymentsModule.PaymentTypeProvider.INSTANCE)
            )
            // The view model is scoped to fragmentModule.fragment, so a later attach to the same
            // owner reuses the cached instance.
            val model = ViewModelProvider(fragmentModule.fragment, ViewModelFactory(viewModelProvider))[PaymentsViewModel::class.java]
            v_2.f(model)
            viewModel = model
            val economyComponent = snsComponent.economyComponent
            v_2.e(economyComponent.config())
            val manager = economyComponent.economyManager()
            v_2.e(manager)
            economyManager = manager
            val repository = snsComponent.dataComponent.paymentsRepository()
            v_2.e(repository)
            factory = PaymentsDataSource.PaypalFactory(repository)
        }
        super.onAttach(context)
        // Every attach hands over a new factory, so the product list is rebuilt each time.
        viewModel.setDataSourceFactory(factory)
    }

    companion object
}
