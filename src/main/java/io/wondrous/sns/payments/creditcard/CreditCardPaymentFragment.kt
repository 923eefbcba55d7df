/*
 * Prepares a PaymentFragment for credit card payments when it attaches: a fragment-scoped
 * PaymentsViewModel that remembers the last chosen credit card product, the chat state as economy
 * manager, and a credit card data source factory built on the payments repository. These are
 * assigned before the base onAttach runs, and the factory is handed to the view model only after
 * it.
 */
package io.wondrous.sns.payments.creditcard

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

class CreditCardPaymentFragment : PaymentFragment() {
    /**
     * Assigned inside onAttach before it is read there, so it is always initialized by then.
     */
    private lateinit var factory: PaymentsDataSource.CreditCardFactory

    override fun onAttach(context: Context) {
        paymentComponent().run {
            val viewModelProvider = Provider {
                // This provider runs only when the fragment has no kept PaymentsViewModel yet.
                PaymentsViewModel(LastSelectedProductIdPreference(PreferenceManager.getDefaultSharedPreferences(context), PaymentType.CREDIT_CARD))
            }
            // The view model is scoped to the fragment, so a later attach to the same owner reuses
            // the kept instance.
            val model = ViewModelProvider(fragment, viewModelProvider.toViewModelFactory())[PaymentsViewModel::class.java]
            viewModel = model
            economyManager = appComponent.get(SnsAppSpecifics::class.java).chatState
            val repository = appComponent.get(PaymentsRepository::class.java)
            factory = PaymentsDataSource.CreditCardFactory(repository)
        }
        super.onAttach(context)
        viewModel.setDataSourceFactory(factory)
    }

    companion object
}
