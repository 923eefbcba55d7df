/*
 * Adapts the Google recharge view model to the PurchaseFlowCallback contract. Product selection
 * goes to the view model, and the view model's errors, purchase-flow requests and recharge states
 * come back through LiveData observers set up in onCreate. Recharge states are translated into
 * PurchaseState values, and cancel emits a dismissal. Injection in onAttach must run first,
 * because every observer reads the injected fields.
 */
package sns.payments.google.recharge

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.selvetor.di.viewmodel.ViewModel
import de.renmezo.calrivex.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.androidx.core.showToast
import io.wondrous.sns.data.model.PaymentProduct
import sns.economy.currency.CurrencyNameProvider
import sns.payments.purchase.PurchaseFlowCallback
import sns.payments.purchase.PurchaseState

internal class GooglePurchaseFlowFragment : Fragment(), PurchaseFlowCallback {

    @ViewModel
    internal lateinit var rechargeViewModel: GoogleRechargeViewModel

    internal lateinit var currencyName: CurrencyNameProvider

    /**
     * PublishSubject keeps no history, so a subscriber only sees dismissals and states emitted
     * after it subscribes; hide() stops callers from casting back to the subject and pushing
     * values.
     */
    private val leavePurchaseFlowSubject = PublishSubject.create<Unit>()
    private val purchaseStateSubject = PublishSubject.create<PurchaseState>()

    override fun observeDismissals(): Observable<Unit> =
        leavePurchaseFlowSubject.hide()

    override fun observeState(): Observable<PurchaseState> =
        purchaseStateSubject.hide()

    /**
     * Needs an attached context, because requireContext throws otherwise.
     */
    override fun getCurrencyName(): CharSequence =
        currencyName.getCurrencyName(requireContext())

    override fun observeBalance(): Observable<CharSequence> =
        rechargeViewModel.balance

    override fun selectProduct(product: PaymentProduct) {
        rechargeViewModel.startPurchase(product)
    }

    override fun cancel() {
        leavePurchaseFlowSubject.onNext(Unit)
    }

    /**
     * Injection runs before super.onAttach, so rechargeViewModel and currencyName are set before
     * onCreate reads them.
     */
    override fun onAttach(context: Context) {
        context.getGoogleRechargeComponent()
            .fragmentInjector()
            .fragment(this)
            .inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any catalog error shows the same toast, filled in with the currency name.
        LiveDataUtils.observe(rechargeViewModel.errors, this) {
            showToast(
                getString(
                    R.string.sns_currency_recharge_product_catalog_unavailable_tokenized_currency_error, getCurrencyName()
                )
            )
        }
        // Each authorized purchase opens the store's purchase flow; a failed launch becomes a value,
        // so later purchases still launch.
        val purchaseResults = rechargeViewModel.purchaseFlowRequests.flatMapSingle { request ->
            request.client.launchPurchaseFlow(requireActivity(), request.params)
                .toSingleDefault(Result.success(Unit))
                .onErrorReturn { error -> Result.failure(error) }
        }
        LiveDataUtils.observe(purchaseResults, this) { result ->
            if (result.isFailure) {
                result.exceptionOrNull()
            }
        }
        // AuthorizationFailed and BillingNotAvailable both map to Failed but carry their own
        // message, while a plain Failed carries none.
        LiveDataUtils.observe(rechargeViewModel.states, this) { state: GoogleRechargeState ->
            purchaseStateSubject.onNext(
                when (state) {
                    is GoogleRechargeState.Success -> PurchaseState.Success.Builder().build()
                    is GoogleRechargeState.Failed -> PurchaseState.Failed.Builder().build()
                    is GoogleRechargeState.Cancelled -> PurchaseState.Cancelled.Builder().build()
                    is GoogleRechargeState.AuthorizationFailed -> PurchaseState.Failed.Builder()
                        .apply { message = getString(R.string.sns_currency_recharge_product_catalog_purchase_error) }
                        .build()
                    is GoogleRechargeState.BillingNotAvailable -> PurchaseState.Failed.Builder()
                        .apply { message = getString(R.string.sns_billing_not_supported_message) }
                        .build()
                }
            )
        }
    }

    companion object
}
