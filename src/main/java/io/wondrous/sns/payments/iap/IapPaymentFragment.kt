/*
 * Supplies the in-app-purchase variant of the payment product list. Before the base fragment
 * attaches, it builds a PaymentsViewModel through the component's fragment, takes the economy
 * manager from app specifics, and creates an IAP data source factory from the payments repository.
 * The factory is handed to the view model only after super.onAttach runs.
 */
package io.wondrous.sns.payments.iap

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import com.meetme.util.androidx.lifecycle.toViewModelFactory
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.PaymentsRepository
import io.wondrous.sns.data.model.payments.PaymentType
import io.wondrous.sns.payments.nativeimpl.PaymentFragment
import io.wondrous.sns.payments.nativeimpl.PaymentsDataSource
import io.wondrous.sns.payments.nativeimpl.PaymentsViewModel
import io.wondrous.sns.payments.prefs.LastSelectedProductIdPreference
import javax.inject.Provider

class IapPaymentFragment : PaymentFragment() {
    lateinit var factory: PaymentsDataSource.IapFactory

    override fun onAttach(context: Context) {
        // Resolves the view model, economy manager and data source factory from the payment component
        paymentComponent().also {
            val appComponent = it.appComponent
            // The view model's last-selected-product preference reads the default shared
            // preferences and is tagged with PaymentType.IAP.
            val viewModelFactory = Provider {
                PaymentsViewModel(LastSelectedProductIdPreference(PreferenceManager.getDefaultSharedPreferences(context), PaymentType.IAP))
            }.toViewModelFactory()
            // The view model is obtained through it.fragment, the fragment the component was built
            // for, so it is stored under that fragment's ViewModelStore.
            val model = ViewModelProvider(it.fragment, viewModelFactory)
                    .get(PaymentsViewModel::class.java)
            viewModel = model
            economyManager = appComponent.get(SnsAppSpecifics::class.java).chatState
            val repository = appComponent.get(PaymentsRepository::class.java)
            factory = PaymentsDataSource.IapFactory(repository)
        }
        super.onAttach(context)
        // viewModel and factory are both lateinit, so this call depends on the block above having
        // set them first; calling it earlier would throw.
        viewModel.setDataSourceFactory(factory)
    }
}
