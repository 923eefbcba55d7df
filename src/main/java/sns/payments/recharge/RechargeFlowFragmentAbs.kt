/*
 * Recharge menu that hosts a purchase-flow child fragment and wires it to the page UI. It shows
 * the filtered products in a pager, forwards product clicks to the child, mirrors the child's
 * balance and reacts to its purchase states by showing toasts and dismissing. Subclasses supply
 * the child and the product stream. The child exists only after onViewCreated, so purchaseFlow,
 * currencyName and purchaseProduct fail before then.
 */
package sns.payments.recharge

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.meetme.util.android.DialogUtils
import com.meetme.util.androidx.fragment.findOrAddChildFragment
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import de.renmezo.calrivex.R
import io.reactivex.Observable
import io.wondrous.sns.androidx.core.showToast
import io.wondrous.sns.data.model.PaymentProduct
import io.wondrous.sns.data.rx.Resource
import io.wondrous.sns.data.rx.distinctValues
import io.wondrous.sns.economy.ProductClickListener
import io.wondrous.sns.economy.PurchaseFlowListener
import io.wondrous.sns.economy.RechargeLegacyFragmentAbs
import io.wondrous.sns.ui.adapters.RechargePagerAdapter
import sns.payments.purchase.PurchaseFlowCallback
import sns.payments.purchase.PurchaseState

internal abstract class RechargeFlowFragmentAbs : RechargeLegacyFragmentAbs() {

    /**
     * Assigned in onViewCreated and null until then.
     */
    private var purchaseFlowFragment: Fragment? = null

    /**
     * Forwards the chosen product to the child flow, which runs the purchase.
     */
    override fun purchaseProduct(product: PaymentProduct) {
        purchaseFlow.selectProduct(product)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lookup by tag comes first, so a recreated view reuses the existing child instead of
        // adding another. It is added at once: its streams are observed below.
        purchaseFlowFragment = findOrAddChildFragment(PURCHASE_FLOW_FRAGMENT_TAG, true) {
            createPurchaseFlowFragment()
        }
        LiveDataUtils.observe(observeProducts().distinctValues(), viewLifecycleOwner) { products ->
            val index = when {
                products.size == 1 -> {
                    val product = products[0]
                    val listener = DialogUtils.getCallback(this, PurchaseFlowListener::class.java)
                    if (listener?.shouldShowProduct(product) != false) INITIAL_INDEX else INITIAL_INDEX
                }
                else -> INITIAL_INDEX
            }
            // A product is kept unless a PurchaseFlowListener is found and returns false. With no
            // listener the call gives null, and null != false keeps every product.
            val enabledProducts = products.filter { product ->
                val listener = DialogUtils.getCallback(this, PurchaseFlowListener::class.java)
                listener?.shouldShowProduct(product) != false
            }
            pagerAdapter = RechargePagerAdapter(
                ProductClickListener(this), ArrayList<PaymentProduct>(enabledProducts),
                2, 4, imageLoader
            )
            // The adapter is rebuilt on every product emission. The line throws if viewPager is
            // null at this point.
            viewPager!!.adapter = pagerAdapter
            pageIndicator?.let { indicator ->
                indicator.setViewPager(viewPager!!)
                // With 0 or 1 pages the indicator is hidden, and with 2 or more it is shown.
                indicator.visibility = if (pagerAdapter!!.count <= 1) View.GONE else View.VISIBLE
            }
        }
        // Each dismissal emitted by the child triggers notifyOfferVisibility.
        LiveDataUtils.observe(purchaseFlow.observeDismissals(), viewLifecycleOwner) {
            notifyOfferVisibility()
        }
        LiveDataUtils.observe(purchaseFlow.observeBalance(), viewLifecycleOwner) {
            currencyCountView.text = it.toString()
        }
        // Success and Failed show their own message, or a default string when it is null, and then
        // close the menu. dismissAllowingStateLoss dismisses even after the state has been saved.
        // Cancelled shows a toast only when it has a message and leaves the menu open.
        LiveDataUtils.observe(purchaseFlow.observeState(), viewLifecycleOwner) { state ->
            when (state) {
                is PurchaseState.Success -> {
                    showToast(
                        state.message
                            ?: getString(
                                R.string.sns_app_currency_purchase_complete,
                                purchaseFlow.getCurrencyName()
                            )
                    )
                    dismissAllowingStateLoss()
                }
                is PurchaseState.Failed -> {
                    showToast(
                        state.message
                            ?: getString(R.string.sns_error_unexpected)
                    )
                    dismissAllowingStateLoss()
                }
                is PurchaseState.Cancelled -> {
                    state.message?.let { showToast(it) }
                }
            }
        }
    }

    /**
     * The child fragment that runs the purchases; it implements [PurchaseFlowCallback].
     */
    abstract fun createPurchaseFlowFragment(): Fragment

    /**
     * Product lists for the pager; each distinct emission rebuilds the adapter and indicator.
     */
    abstract fun observeProducts(): Observable<Resource<List<PaymentProduct>>>

    /**
     * Reads through purchaseFlow, so it works only after onViewCreated.
     */
    override val currencyName: String
        get() = purchaseFlow.getCurrencyName().toString()

    /**
     * Casting a null child, or one that is not a PurchaseFlowCallback, throws, so reading this
     * before onViewCreated fails.
     */
    val purchaseFlow: PurchaseFlowCallback
        get() = purchaseFlowFragment as PurchaseFlowCallback

    companion object {
        /**
         * Tag used to find an existing child when the view is recreated.
         */
        const val PURCHASE_FLOW_FRAGMENT_TAG = "purchase-flow-fragment"
        const val INITIAL_INDEX = 0
    }
}
