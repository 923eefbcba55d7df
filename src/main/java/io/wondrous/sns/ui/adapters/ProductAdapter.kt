/*
 * Base RecyclerView adapter for product grids. Subclasses create the holders, while this class
 * tracks one selected product and a set of multi-selected products, and redraws only the rows
 * whose selection changed. The list comes from the delegate, which by default is an async differ
 * using GenericProductDiffItemCallback, and is read through currentList. ProductHolder binds a
 * product's currency value, cost, image and upsell text, and reports taps to an
 * OnProductClickListener. The LayoutInflater is cached from the first parent and dropped in
 * release.
 */
package io.wondrous.sns.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.CallSuper
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.meetme.util.androidx.recyclerview.AdapterDelegateAdapter
import com.meetme.util.androidx.recyclerview.AsyncDifferAdapterDelegate
import com.meetme.util.androidx.recyclerview.RecyclerListAdapter
import com.meetme.util.androidx.recyclerview.RecyclerListViewHolder

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.ImageLoader.ImageOptions
import io.wondrous.sns.data.model.Product
import io.wondrous.sns.util.extensions.setTextOrHide

import java.text.NumberFormat

abstract class ProductAdapter<T : Product, VH: RecyclerListViewHolder<T>> @JvmOverloads constructor(
    protected val imageLoader: ImageLoader,
    delegate: AdapterDelegateAdapter.Factory<T, VH> = AsyncDifferAdapterDelegate.createFactory(
        GenericProductDiffItemCallback()
    )
) : RecyclerListAdapter<T, VH>(delegate) {

    /**
     * Holds at most one product, and only keeps one that was found in currentList at the time
     * setSelectedProduct was called.
     */
    private var selectedProduct: T? = null
    /**
     * Membership uses the products' equals and hashCode, and an entry is kept even when the
     * product is not in the current list.
     */
    private val selectedProducts = HashSet<T>()

    private var inflater: LayoutInflater? = null
    /**
     * Inflates without attaching to the parent. The inflater is built from the first parent's
     * context and reused until release clears it.
     */
    protected fun inflate(@LayoutRes layout: Int, parent: RecyclerView): View {
        return (inflater ?: LayoutInflater.from(parent.context).also { inflater = it })
            .inflate(layout, parent, false)
    }

    /** The holders are created in the RecyclerView they are shown in. */
    abstract fun onCreateViewHolder(viewType: Int, parent: RecyclerView): VH

    /**
     * Final, so subclasses implement the RecyclerView overload instead. The cast relies on
     * RecyclerView passing itself as the parent.
     */
    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        onCreateViewHolder(viewType, parent as RecyclerView)

    fun setSelectedProduct(product: T?) {
        val previousSelected = selectedProduct
        // The selection is cleared first so the old row rebinds as unselected. Example: selecting
        // a product that is absent from currentList clears the old selection and leaves
        // selectedProduct null.
        selectedProduct = null
        if (previousSelected != null) {
            // indexOf compares with equals, and -1 means the old product is no longer listed, so
            // no row is redrawn.
            currentList.indexOf(previousSelected).let { index ->
                if (index != -1) {
                    notifyItemChanged(index)
                }
            }
        }

        if (product != null) {
            currentList.indexOf(product).let { index ->
                if (index != -1) {
                    selectedProduct = product
                    notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * The set changes even for a product that is not listed, but only a listed product's row is
     * redrawn.
     */
    fun setProductSelected(product: T, selected: Boolean) {
        if (selected) {
            selectedProducts.add(product)
        } else {
            selectedProducts.remove(product)
        }
        currentList.indexOf(product).let { index ->
            if (index != -1) {
                notifyItemChanged(index)
            }
        }
    }

    @CallSuper
    override fun release() {
        // Overrides must call this so the cached inflater, which holds a Context, is dropped.
        super.release()
        inflater = null
    }

    /**
     * Turning off change animations stops the notifyItemChanged calls from selection updates from
     * cross-fading the row.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }

    /**
     * Binds one product row. Only the view named by appCurrencyValueId must exist; the cost,
     * description and image views may be missing and are then skipped.
     */
    open class ProductHolder<T : Product>(
        view: View,
        protected val imageLoader: ImageLoader,
        protected val onItemClickListener: OnProductClickListener<T>,
        @IdRes appCurrencyValueId: Int,
        @IdRes realWorldCostId: Int,
        @IdRes descriptionId: Int,
        @IdRes productId: Int
    ) : RecyclerListViewHolder<T>(view) {

        companion object {
            const val ITEM_TYPE = 0
        }

        init {
            // Taps are ignored while item is null.
            view.setOnClickListener { item?.let { onItemClickListener.onProductClick(it) } }
        }

        val containerView: View = view

        protected val appCurrencyValueView: TextView = view.findViewById(appCurrencyValueId)
        private val realWorldCostView: TextView? = view.findViewById(realWorldCostId)
        protected val descriptionView: TextView? = view.findViewById(descriptionId)
        private val productImageView: ImageView? = view.findViewById(productId)

        /**
         * Public and mutable so the owner can swap the image options before binding; the default
         * uses a color placeholder.
         */
        var imageOptions = ImageOptions(
            ImageOptions.Builder().apply { colorPlaceholder = true }
        )

        /**
         * When this is null, the value is shown with toString, so 1500 prints as 1500 with no
         * grouping.
         */
        var numberFormat: NumberFormat? = null

        open fun getAppCurrencyValue(product: T) = product.purchaseValue.amount.toInt()

        override fun bind(item: T, position: Int, items: List<Any>) {
            super.bind(item, position, items)
            val value = getAppCurrencyValue(item)
            appCurrencyValueView.text = numberFormat?.format(value.toLong()) ?: value.toString()
            // Rows without the optional views skip these steps, because the null-safe calls do
            // nothing.
            realWorldCostView?.text = item.humanReadableCost

            if (productImageView != null) {
                imageLoader.loadImage(item.productImageUrl, productImageView, imageOptions)
            }

            descriptionView?.setTextOrHide(item.upsellText)
        }
    }
}
