/*
 * Base screen for a payment product list. onCreateView inflates a fixed layout, and onViewCreated
 * builds the adapter and binds the list, empty view and progress bar. Subclasses supply the image
 * loader and handle the tapped product.
 */
package io.wondrous.sns.recharge

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.meetme.util.android.ui.EmptyView

import de.renmezo.calrivex.R

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.PaymentProduct
import io.wondrous.sns.recharge.adapter.PaymentProductListAdapter
import io.wondrous.sns.theme.SnsThemedFragment

abstract class AbsPaymentProductsFragment : SnsThemedFragment() {

    /**
     * Internal rather than protected, so other code in the module can feed the product list into
     * it.
     */
    internal lateinit var listAdapter: PaymentProductListAdapter
    protected lateinit var recyclerView: RecyclerView

    protected lateinit var emptyView: EmptyView
    protected lateinit var progressBar: ProgressBar

    /**
     * Final so every subclass uses this layout, because onViewCreated looks up its list, empty and
     * loading ids and fails if they are missing.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.sns_payment_products_list, container, false)
    }

    /**
     * The lateinit views exist only after this runs, so subclasses must call super before touching
     * them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getImageLoader is called here, so a subclass must be able to return it as soon as its
        // view exists. Taps are forwarded to onPaymentProductSelected.
        listAdapter = PaymentProductListAdapter(getImageLoader(), object : PaymentProductSelectedCallback {
            override fun onPaymentProductSelected(product: PaymentProduct) {
                this@AbsPaymentProductsFragment.onPaymentProductSelected(product)
            }
        })
        recyclerView = view.findViewById<RecyclerView>(R.id.sns_recharge_product_list).apply {
            adapter = listAdapter
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }
        emptyView = view.findViewById(R.id.sns_recharge_empty)
        progressBar = view.findViewById(R.id.sns_recharge_loading)
    }

    abstract fun getImageLoader(): ImageLoader

    abstract fun onPaymentProductSelected(selected: PaymentProduct)

    companion object {
        const val NO_POSITION: Int = 0
    }
}
