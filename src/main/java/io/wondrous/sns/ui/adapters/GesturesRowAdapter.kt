/*
 * Lists gesture rows, each showing a gesture image and its own horizontal list of products in a
 * nested GestureProductsAdapter. Rows are matched by gesture type and counted as changed when
 * their product list differs. On every bind, a row replaces its nested list and then reapplies the
 * selection state kept in this adapter's two maps, so that state outlives recycled view holders.
 */
package io.wondrous.sns.ui.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.meetme.util.android.ui.TooltipHelper
import com.meetme.util.androidx.recyclerview.AutoBindDelegate
import com.meetme.util.androidx.recyclerview.RecyclerAsyncListAdapter
import com.meetme.util.androidx.recyclerview.RecyclerListViewHolder
import com.meetme.util.androidx.recyclerview.SimpleAdapterDelegate
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.GestureProduct
import io.wondrous.sns.data.model.Product
import io.wondrous.sns.economy.GestureRowItem
import io.wondrous.sns.util.extensions.inflate

class GesturesRowAdapter(
    private val callback: OnProductClickListener<GestureProduct>,
    private val imageLoader: ImageLoader,
    private val tooltipHelper: TooltipHelper,
) : RecyclerAsyncListAdapter<GestureRowItem, GesturesRowAdapter.ViewHolder>(GestureRowItemCallback(), AutoBindDelegate.createFactory()) {

    /**
     * Per-product selection flags; bind applies only the entries whose product is in the row being
     * bound.
     */
    private val productSelections = mutableMapOf<GestureProduct, Boolean>()

    /**
     * Keyed by gesture type; a type with no entry yields null, which is passed on to the nested
     * adapter unchanged.
     */
    private val selectedProductsByGesture = mutableMapOf<Any, GestureProduct?>()

    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int) = ViewHolder(
        parent.inflate(R.layout.sns_gestures_row_item, false),
        callback,
        imageLoader,
    )

    /**
     * Declared as an inner class so it can read tooltipHelper and the selection maps of the
     * enclosing adapter.
     */
    inner class ViewHolder(
        itemView: View,
        callback: OnProductClickListener<GestureProduct>,
        imageLoader: ImageLoader,
    ) : RecyclerListViewHolder<GestureRowItem>(itemView) {

        private val productRv: RecyclerView = itemView.findViewById(R.id.sns_gestures_row_products_rv)
        private val gestureImage: ImageView = itemView.findViewById(R.id.sns_gestures_row_image)
        // Each row holder owns its own nested adapter, while the callback, the image loader and
        // the tooltip helper are shared by every row.
        private val productsAdapter = GestureProductsAdapter(callback, imageLoader, SimpleAdapterDelegate.createFactory(), tooltipHelper)

        init {
            productRv.run {
                layoutManager = SpanningLinearLayoutManager(context).apply {
                    initialPrefetchItemCount = 3
                }
                // With no item animator, replacing the product list on rebind runs no item
                // animations.
                itemAnimator = null
                adapter = productsAdapter
            }
        }

        override fun bind(item: GestureRowItem, position: Int, items: List<Any>) {
            super.bind(item, position, items)
            gestureImage.setImageResource(item.gestureResourceId)
            val products = item.products
            productsAdapter.replaceList(products)

            // Restore selection for products
            val selections = productSelections.filterKeys { products.contains(it) }
            selections.forEach { (product, isSelected) ->
                productsAdapter.setSelected(product, isSelected)
            }

            // Restore selected product
            productsAdapter.setSelectedProduct(selectedProductsByGesture[item.gestureType])
        }
    }

    /**
     * Rows with equal gesture types count as the same item; their contents differ when the product
     * lists are not equal.
     */
    class GestureRowItemCallback : DiffUtil.ItemCallback<GestureRowItem>() {
        override fun areItemsTheSame(oldItem: GestureRowItem, newItem: GestureRowItem) =
            oldItem.gestureType == newItem.gestureType

        override fun areContentsTheSame(oldItem: GestureRowItem, newItem: GestureRowItem) =
            oldItem.products == newItem.products
    }
}
