/*
 * Shows a paged list of currency products, puts the current balance in the toolbar menu and
 * reports how a purchase ended to the parent through a fragment result. Product, loading, empty
 * and error streams come from GooglePaymentsViewModel and are bound to the view lifecycle. Picking
 * a product hands it to GoogleRechargeViewModel, whose purchase-flow requests are launched against
 * the host activity. Its recharge states become toasts and a PurchaseResult under one result key.
 * The balance observer uses a separate capped lifecycle, so it only runs while a menu exists.
 */
package sns.payments.google.recharge

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.meetme.util.androidx.lifecycle.observe
import com.selvetor.di.viewmodel.ViewModel
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.androidx.core.showToast
import io.wondrous.sns.androidx.lifecycle.MaxLifecycle
import io.wondrous.sns.data.model.PaymentProduct
import io.wondrous.sns.recharge.AbsPaymentProductsFragment
import javax.inject.Inject
import kotlinx.parcelize.Parcelize
import sns.economy.currency.CurrencyNameProvider

class GooglePaymentsFragment : AbsPaymentProductsFragment() {
    @Inject
    @ViewModel
    lateinit var viewModel: GooglePaymentsViewModel
    @Inject
    @ViewModel
    internal lateinit var rechargeViewModel: GoogleRechargeViewModel

    @Inject
    lateinit var currencyNameProvider: CurrencyNameProvider
    @Inject
    lateinit var loader: ImageLoader

    override fun getImageLoader(): ImageLoader = loader

    /**
     * The menu's lifecycle follows this fragment's. The INITIALIZED cap keeps balance observers
     * inactive until a menu exists.
     */
    private val menuLifecycle: MaxLifecycle by lazy { MaxLifecycle(this, Lifecycle.State.INITIALIZED) }
    /**
     * Exposes menuLifecycle as an owner, so balance observers follow the menu's capped state
     * rather than the view's lifecycle.
     */
    private val menuLifecycleOwner: LifecycleOwner by lazy { object : LifecycleOwner { override val lifecycle get() = menuLifecycle } }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the injected fields are set before any later
        // callback reads them.
        context.getGoogleRechargeComponent().paymentsFactory().create(this).inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // We want to insert the balance menu option into this fragment's toolbar
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Drop observers of a previously created menu before observing for the new one
        if (menuLifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            menuLifecycle.maxState = Lifecycle.State.INITIALIZED
        }
        // Lifting the cap lets the new balance observer become active as far as the fragment's own
        // state allows.
        menuLifecycle.maxState = Lifecycle.State.RESUMED

        inflater.inflate(R.menu.sns_purchase_currency, menu)
        val balanceItem = menu.findItem(R.id.sns_menu_balance)
        balanceItem.setActionView(R.layout.sns_currency_balance)
        // The action view cannot be null here because setActionView has just inflated it.
        val balanceView: TextView = balanceItem.actionView!!.findViewById(R.id.sns_balance)
        viewModel.balanceText.observe(menuLifecycleOwner) {
            balanceView.text = it
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The paged list from the view model replaces the adapter's contents on each emission.
        viewModel.pagedProducts.observe(viewLifecycleOwner) { productList -> listAdapter.submitList(productList) }
        viewModel.loading.observe(viewLifecycleOwner) { isLoading -> progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE }
        // A true value means the loaded content was empty, so the empty view and the list are
        // shown one at a time.
        viewModel.contentState.observe(viewLifecycleOwner) { contentState ->
            emptyView.visibility = if (contentState) View.VISIBLE else View.GONE
            recyclerView.visibility = if (contentState) View.GONE else View.VISIBLE
        }
        // Each load error shows a toast and reports a non-recoverable failure, so the parent can
        // close or react.
        viewModel.loadErrors.observe(viewLifecycleOwner) {
            showToast(R.string.sns_error_unexpected, Toast.LENGTH_SHORT)
            val result = PurchaseResult.Failure()
            setFragmentResult("fragment:purchase_currency:result_key", bundleOf("fragment:purchase_currency:result" to result))
        }

        // Each request is launched on the activity, and a launch error is turned into a failed
        // Result rather than an error, so one failed launch does not end the stream.
        rechargeViewModel.purchaseFlowRequests.flatMapSingle { request ->
            request.client.launchPurchaseFlow(requireActivity(), request.params)
                .toSingleDefault(Result.success(Unit))
                .onErrorReturn { e -> Result.failure(e) }
        }.observe(viewLifecycleOwner) { result ->
            if (result.isFailure && result.exceptionOrNull() != null) {
                val output = PurchaseResult.Failure()
                setFragmentResult("fragment:purchase_currency:result_key", bundleOf("fragment:purchase_currency:result" to output))
            }
        }

        // Each recharge state maps to exactly one result; only Cancelled yields a recoverable
        // failure.
        rechargeViewModel.states.observe(viewLifecycleOwner) { state ->
            when (state) {
                is GoogleRechargeState.AuthorizationFailed -> {
                    showToast(R.string.sns_currency_recharge_product_catalog_purchase_error, Toast.LENGTH_SHORT)
                    val result = PurchaseResult.Failure()
                    setFragmentResult("fragment:purchase_currency:result_key", bundleOf("fragment:purchase_currency:result" to result))
                }
                is GoogleRechargeState.BillingNotAvailable -> {
                    showToast(R.string.sns_billing_not_supported_message, Toast.LENGTH_SHORT)
                    val result = PurchaseResult.Failure()
                    setFragmentResult("fragment:purchase_currency:result_key", bundleOf("fragment:purchase_currency:result" to result))
                }
                is GoogleRechargeState.Success -> {
                    // The toast names the currency through the provider, so the text follows the
                    // configured currency name.
                    val message = getString(R.string.sns_app_currency_purchase_complete, currencyNameProvider.getCurrencyName(requireContext()))
                    showToast(message)
                    val result = PurchaseResult.Success
                    setFragmentResult("fragment:purchase_currency:result_key", bundleOf("fragment:purchase_currency:result" to result))
                }
                is GoogleRechargeState.Failed -> {
                    showToast(R.string.sns_error_unexpected, Toast.LENGTH_SHORT)
                    val result = PurchaseResult.Failure()
                    setFragmentResult("fragment:purchase_currency:result_key", bundleOf("fragment:purchase_currency:result" to result))
                }
                is GoogleRechargeState.Cancelled -> {
                    // Marked recoverable so the parent can tell a user cancel apart from a real
                    // error.
                    val result = PurchaseResult.Failure(isRecoverable = true)
                    setFragmentResult("fragment:purchase_currency:result_key", bundleOf("fragment:purchase_currency:result" to result))
                }
            }
        }
    }

    override fun onPaymentProductSelected(paymentProduct: PaymentProduct) {
        // Purchase handling is left to the recharge view model; the outcome arrives through its
        // states.
        rechargeViewModel.startPurchase(paymentProduct)
    }

    /**
     * Both results are Parcelable because they travel inside the Bundle passed to
     * setFragmentResult.
     */
    sealed class PurchaseResult {
        @Parcelize
        object Success : PurchaseResult(), Parcelable

        @Parcelize
        data class Failure(val isRecoverable: Boolean = false) : PurchaseResult(), Parcelable
    }

    companion object
}
