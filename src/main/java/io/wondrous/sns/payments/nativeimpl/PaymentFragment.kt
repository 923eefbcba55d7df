/*
 * Base fragment for a payment product list. Subclasses must set viewModel and economyManager
 * before onViewCreated. onViewCreated then restores the selected product id, builds the list
 * adapter and observes the view model's empty, product list, loading and selection state. Row taps
 * reach productCallback, which writes viewModel.selectedProduct. The view model's
 * selectedProductView LiveData drives row highlighting and is forwarded to a parent fragment that
 * implements ProductSelectedCallback. The chosen id goes into instance state and, on stop, into a
 * preference.
 */
package io.wondrous.sns.payments.nativeimpl

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meetme.util.android.ui.EmptyView
import com.selvetor.di.viewmodel.ViewModel
import de.renmezo.calrivex.R
import io.wondrous.sns.EconomyManager
import io.wondrous.sns.data.model.PaymentProduct
import io.wondrous.sns.di.FragmentComponent
import io.wondrous.sns.fragment.SnsFragment
import io.wondrous.sns.payments.ProductSelectedCallback

abstract class PaymentFragment : SnsFragment() {

    @ViewModel
    internal lateinit var viewModel: PaymentsViewModel
    lateinit var paymentListAdapter: PaymentListAdapter
    lateinit var recyclerView: RecyclerView
    lateinit var emptyView: EmptyView
    lateinit var loading: ProgressBar
    lateinit var economyManager: EconomyManager
    var productSelectedCallback: ProductSelectedCallback? = null

    /**
     * This callback is handed to the adapter and through it to every view holder. A row click only
     * stores the product in viewModel.selectedProduct and does not redraw any rows itself.
     */
    val productCallback = object : ProductSelectedCallback {
        override fun onProductSelected(product: PaymentProduct) {
            viewModel.selectedProduct.value = product
        }
    }

    // The payment screens are injected from this fragment's component
    fun paymentComponent(): FragmentComponent = buildFragmentComponent()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is null when there is no parent fragment or the parent does not implement
        // ProductSelectedCallback; in that case selections are not forwarded.
        productSelectedCallback = parentFragment as? ProductSelectedCallback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?) = inflater.inflate(R.layout.sns_account_recharge_product_list, container, false)

    override fun onSaveInstanceState(outState: Bundle) {
        // This prefers the id restored or loaded in onViewCreated over the selection currently
        // shown. If both are null, nothing is saved, and the next restore falls back to the
        // preference.
        if (viewModel.selectedProductId != null) {
            outState.putSerializable(STATE_SELECTED_PRODUCT_ID, viewModel.selectedProductId)
        } else {
            if (viewModel.selectedProductView.value?.id != null) {
                outState.putSerializable(STATE_SELECTED_PRODUCT_ID, viewModel.selectedProductView.value?.id)
            }
        }
        super.onSaveInstanceState(outState)
    }

    override fun onStop() {
        super.onStop()
        with(viewModel) {

            // Unlike onSaveInstanceState, this prefers the currently shown selection and only
            // falls back to selectedProductId. For example, with restored id "a" and the user now
            // on "b", the preference stores "b".
            val productId = if (selectedProductView.value?.id != null) {
                selectedProductView.value?.id
            } else {
                selectedProductId
            }

            // A null id leaves the stored preference unchanged.
            if (productId != null) {
                lastSelectedProductIdPreference.set(productId)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A saved instance-state id takes priority; without one, the value stored in the
        // last-selected-product preference is used.
        viewModel.selectedProductId =
                savedInstanceState?.getString(STATE_SELECTED_PRODUCT_ID, null)
                        ?: viewModel.lastSelectedProductIdPreference.get()
        // currencyName is a string resource id resolved here, so economyManager must already be
        // set by the subclass.
        paymentListAdapter = PaymentListAdapter(resources.getString(economyManager.currencyName),
                productCallback)

        recyclerView = view.findViewById<RecyclerView>(R.id.sns_recharge_product_list).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = paymentListAdapter
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }
        emptyView = view.findViewById(R.id.sns_recharge_empty)
        emptyView.setImageVisibility(View.GONE)
        loading = view.findViewById(R.id.sns_recharge_loading)

        // Each observer below ignores null values; the empty view and the list are never visible
        // at the same time.
        viewModel.isEmpty.observe(viewLifecycleOwner, Observer {
            it?.let {
                if (it) {
                    emptyView.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                } else {
                    emptyView.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                }
            }
        })

        viewModel.productList.observe(viewLifecycleOwner, Observer {
            it?.let {
                // AsyncListDiffer computes the diff in the background; passing null means no
                // callback runs once the list is applied.
                paymentListAdapter.differ.submitList(it, null)
            }
        })

        viewModel.loadingView.observe(viewLifecycleOwner, Observer {
            it?.let {
                if (it) {
                    loading.visibility = View.VISIBLE
                } else {
                    loading.visibility = View.GONE
                }
            }
        })

        viewModel.selectedProductView.observe(viewLifecycleOwner, Observer {
            it?.let { selectedProduct ->
                val adapter = paymentListAdapter
                // The previously selected row, if it is still in the list, is redrawn so that its
                // check mark clears when it is rebound.
                adapter.selectedProduct?.let { previousProduct ->
                    val previousIndex = adapter.differ.currentList.indexOf(previousProduct)
                    if (previousIndex != -1) {
                        adapter.notifyItemChanged(previousIndex)
                    }
                }
                val newIndex = adapter.differ.currentList.indexOf(selectedProduct)
                // The adapter's selection changes only when the product is in the current list.
                // Otherwise the old selection stays, but the parent is still notified below.
                if (newIndex != -1) {
                    adapter.selectedProduct = selectedProduct
                    adapter.notifyItemChanged(newIndex)
                }
                productSelectedCallback?.onProductSelected(selectedProduct)
            }
        })

    }
    companion object {
        /**
         * This is the Bundle key shared by onSaveInstanceState and onViewCreated.
         */
        private const val STATE_SELECTED_PRODUCT_ID = "state_selected_product_id"

    }
}
