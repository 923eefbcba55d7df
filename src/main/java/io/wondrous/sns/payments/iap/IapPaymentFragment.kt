package io.wondrous.sns.payments.iap

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import com.android.billingclient.api.v_2
import io.wondrous.sns.payments.nativeimpl.PaymentFragment
import io.wondrous.sns.payments.nativeimpl.PaymentsDataSource
import io.wondrous.sns.payments.nativeimpl.PaymentsViewModel
import providers.PaymentsViewModelFactory
import providers.PaymentsViewModelProvider
import viewmodel.ViewModelFactory

class IapPaymentFragment : PaymentFragment() {
    lateinit var factory: PaymentsDataSource.IapFactory

    /**
     * Assigns viewModel and economyManager before super.onAttach, so both lateinit fields are set
     * before the base fragment's view callbacks read them.
     */
    override fun onAttach(context: Context) {
        // Resolves the view model, economy manager and data source factory from the payment component
        paymentComponent().also {
            val appComponent = it.appComponentImpl
            val viewModelFactory = ViewModelFactory(PaymentsViewModelProvider.create(
                    PaymentsViewModelFactory.create(appComponent.paymentsRepositoryProvider,
                            IapPaymentModuleFactory.InstanceHolder.INSTANCE)))
            // The model is scoped to the fragment held by the fragment component, which is passed
            // as the ViewModelStoreOwner.
            val model = ViewModelProvider(it.fragmentComponentImpl.fragment, viewModelFactory)
                    .get(PaymentsViewModel::class.java)
            v_2.f(model)
            viewModel = model
            val economyComponent = appComponent.economyComponent
            v_2.e(economyComponent.economyDependency())
            val manager = economyComponent.economyManager()
            v_2.e(manager)
            economyManager = manager
            val repository = appComponent.dataComponent.paymentsRepository()
            v_2.e(repository)
            factory = PaymentsDataSource.IapFactory(repository)
        }
        super.onAttach(context)
        // Runs after super.onAttach; the data source factory is backed by the payments repository
        // from the data component.
        viewModel.setDataSourceFactory(factory)
    }
}
