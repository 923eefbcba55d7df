/*
 * Splits the consumables catalog into pages, each one a grid of products. ProductPagerAdapter
 * receives the products, the column count and the number of items per page. This subclass supplies
 * a ConsumablesProductAdapter for each page's product list and adds equal grid spacing to each
 * page's RecyclerView.
 */
package io.wondrous.sns.consumables

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import de.renmezo.calrivex.R

import com.meetme.util.android.ui.SpacingItemDecoration

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.consumables.ConsumablesProduct
import io.wondrous.sns.ui.adapters.OnProductClickListener
import io.wondrous.sns.ui.adapters.ProductPagerAdapter

class ConsumablesPagerAdapter(
    products: List<ConsumablesProduct>?,
    columnCount: Int,
    itemsPerPage: Int,
    imageLoader: ImageLoader,
    private val onProductClickListener: OnProductClickListener<ConsumablesProduct>
) : ProductPagerAdapter<ConsumablesProduct>(products, imageLoader, columnCount, itemsPerPage) {

    override fun createPageAdapter(position: Int, products: List<ConsumablesProduct>): RecyclerView.Adapter<*> =
        ConsumablesProductAdapter(
            imageLoader,
            onProductClickListener
        ).apply {
            // The page adapter is filled at creation with the products passed for that page.
            replaceList(products)
        }

    override fun onCreatePage(context: Context, recyclerView: RecyclerView, position: Int) {
        super.onCreatePage(context, recyclerView, position)
        // One dimension sets both the vertical and the horizontal gaps, and no spacing is added
        // above the first row or below the last.
        val spacing: Int = context.resources.getDimensionPixelSize(R.dimen.sns_gift_menu_decoration_space)

        recyclerView.addItemDecoration(
            SpacingItemDecoration(
                verticalSpacing = spacing, horizontalSpacing = spacing,
                spanCount = columnCount, includeTop = false, includeBottom = false
            )
        )
    }
}
