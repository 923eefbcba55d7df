/*
 * Supplies the page adapter and grid styling for a paged payment-product menu. Each page gets a
 * new RechargeAdapter filled with only that page's products and wired to the shared click
 * listener. When a page's RecyclerView is created, it gets spacing and unclipped drawing.
 */
package io.wondrous.sns.ui.adapters

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import de.renmezo.calrivex.R

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.PaymentProduct

import com.meetme.util.android.ui.SpacingItemDecoration

internal class RechargePagerAdapter(
    private val productClickListener: OnProductClickListener<PaymentProduct>,
    products: List<PaymentProduct>?,
    columnCount: Int,
    itemsPerPage: Int,
    imageLoader: ImageLoader
) : ProductPagerAdapter<PaymentProduct>(products, imageLoader, columnCount, itemsPerPage) {

    override fun createPageAdapter(position: Int, products: List<PaymentProduct>) =
            RechargeAdapter(productClickListener, imageLoader).apply { replaceList(products) }

    override fun onCreatePage(context: Context, recyclerView: RecyclerView, pageIndex: Int) {
        val horizontalPadding = context.resources
                .getDimensionPixelSize(R.dimen.sns_recharge_menu_horizontal_padding)
        val halfGridPadding = context.resources.getDimensionPixelSize(R.dimen.sns_half_grid_padding)
        // Spacing is built from the horizontal menu padding, half the grid padding and the column
        // count. Turning off clipping lets items and their decorations draw into the padding and
        // past their own bounds.
        recyclerView.addItemDecoration(SpacingItemDecoration(horizontalPadding, halfGridPadding, columnCount, true, false))
        recyclerView.clipChildren = false
        recyclerView.clipToPadding = false
    }
}
