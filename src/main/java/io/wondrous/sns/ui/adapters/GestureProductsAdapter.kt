/*
 * Shows gesture products through the ProductAdapter base, which takes the image loader and the
 * delegate factory. Each Holder loads its product's image on bind and reports a tap on its row to
 * callback with the bound product.
 */
package io.wondrous.sns.ui.adapters

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.meetme.util.android.ui.TooltipHelper
import com.meetme.util.androidx.recyclerview.AdapterDelegateAdapter
import com.meetme.util.androidx.recyclerview.RecyclerListViewHolder
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.GestureProduct

/**
 * The products of one gesture row: each shows its image, and a tap goes to [callback].
 */
internal class GestureProductsAdapter(
    private val callback: OnProductClickListener<GestureProduct>,
    imageLoader: ImageLoader,
    delegate: AdapterDelegateAdapter.Factory<GestureProduct, Holder>,
    @Suppress("unused") private val tooltipHelper: TooltipHelper,
) : ProductAdapter<GestureProduct, GestureProductsAdapter.Holder>(imageLoader, delegate) {

    /**
     * Hands the selection to the base adapter's setProductSelected.
     */
    fun setSelected(product: GestureProduct, selected: Boolean) = setProductSelected(product, selected)

    override fun onCreateViewHolder(viewType: Int, parent: RecyclerView) =
        Holder(inflate(R.layout.sns_gesture_product_item, parent))

    inner class Holder(view: View) : RecyclerListViewHolder<GestureProduct>(view) {
        private val image: ImageView = view.findViewById(R.id.sns_gesture_product_image)

        init {
            // A tap on a holder with no bound item reports nothing.
            view.setOnClickListener { item?.let { callback.onProductClick(it) } }
        }

        override fun bind(item: GestureProduct, position: Int, items: List<Any>) {
            // Each bind loads the image of the product just bound, so a recycled holder shows its
            // new product's image over the old one.
            super.bind(item, position, items)
            imageLoader.load(image, item.productImageUrl)
        }
    }
}
