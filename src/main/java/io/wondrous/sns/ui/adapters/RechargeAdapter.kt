/*
 * Shows payment products and chooses a plain or a promoted layout for each item. getItemViewType
 * picks the kind from whether the product's offer carries a recharge menu, and onCreateViewHolder
 * inflates the matching layout. Both holders bind through the ProductHolder base using the same
 * view ids. Plain holders also put a ribbon behind upsell text, and its color cycles through an
 * index kept in the companion and shared by every holder.
 */
package io.wondrous.sns.ui.adapters

import android.view.View

import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import com.meetme.util.androidx.recyclerview.RecyclerListViewHolder

import de.renmezo.calrivex.R

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.PaymentProduct

import java.text.NumberFormat
import java.util.Locale

internal class RechargeAdapter constructor(
    private val itemClickListener: OnProductClickListener<PaymentProduct>,
    imageLoader: ImageLoader
) : ProductAdapter<PaymentProduct, RecyclerListViewHolder<PaymentProduct>>(imageLoader) {

    companion object {

        private const val VIEW_TYPE_NORMAL = 1

        private const val VIEW_TYPE_PROMOTED = 2

        private val ribbonResources = intArrayOf(
                R.drawable.sns_grfx_ribbon_red,
                R.drawable.sns_grfx_ribbon_blue,
                R.drawable.sns_grfx_ribbon_purple
        )

        // Shared across all holders so consecutive upsell items cycle through the ribbon colors
        private var currentRibbonIndex: Int = 0
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // The safe call yields null when either the offer or its recharge menu is missing, so only
        // products that have both get the promoted layout.
        return when (item.offer?.rechargeMenu) {
            null -> VIEW_TYPE_NORMAL
            else -> VIEW_TYPE_PROMOTED
        }
    }

    /**
     * Any view type other than the two that getItemViewType returns throws.
     */
    override fun onCreateViewHolder(viewType: Int, parent: RecyclerView): RecyclerListViewHolder<PaymentProduct> = when (viewType) {
        VIEW_TYPE_NORMAL -> createViewHolder(R.layout.sns_payment_item, parent)
        VIEW_TYPE_PROMOTED -> createPromotedViewHolder(R.layout.sns_payment_promoted_item, parent)
        else -> throw IllegalStateException("Unknown viewType: $viewType")
    }

    private fun createViewHolder(@LayoutRes layoutRes: Int,
        parent: RecyclerView) = RechargeViewHolder(
        inflate(layoutRes, parent),
        imageLoader = imageLoader,
        listener = itemClickListener,
        appCurrencyValueId = R.id.sns_recharge_item_currency_amount,
        realWorldCostId = R.id.sns_recharge_item_cost,
        descriptionId = R.id.sns_recharge_item_upsell,
        productId = R.id.sns_recharge_item_image)

    private fun createPromotedViewHolder(@LayoutRes layoutRes: Int,
        parent: RecyclerView) = PromotedRechargeViewHolder(
        inflate(layoutRes, parent),
        imageLoader = imageLoader,
        listener = itemClickListener,
        appCurrencyValueId = R.id.sns_recharge_item_currency_amount,
        realWorldCostId = R.id.sns_recharge_item_cost,
        descriptionId = R.id.sns_recharge_item_upsell,
        productId = R.id.sns_recharge_item_image)

    internal class RechargeViewHolder constructor(
        view: View,
        imageLoader: ImageLoader,
        listener: OnProductClickListener<PaymentProduct>,
        @IdRes appCurrencyValueId: Int,
        @IdRes realWorldCostId: Int,
        @IdRes descriptionId: Int,
        @IdRes productId: Int
    ) : ProductHolder<PaymentProduct>(view, imageLoader, listener, appCurrencyValueId, realWorldCostId, descriptionId, productId) {

        // Gives plain items a coin placeholder image, and fills numberFormat with a default-locale
        // instance only when it is still null.
        init {
            val imageOptions = ImageLoader.ImageOptions.Builder()
            imageOptions.placeholderResId = R.drawable.sns_group_coins
            super.imageOptions = ImageLoader.ImageOptions(imageOptions)
            if (numberFormat == null) {
                numberFormat = NumberFormat.getInstance(Locale.getDefault())
            }
        }

        // Shows the exchange value's amount, converted to Int, as the app-currency figure.
        override fun getAppCurrencyValue(product: PaymentProduct): Int = product.exchangeValue.amount.toInt()

        override fun bind(item: PaymentProduct, position: Int, items: List<Any>) {
            super.bind(item, position, items)

            val descriptionView = descriptionView
            if (null != descriptionView) {
                // Both branches save the four padding values and reapply them after changing the
                // background, because setting or clearing a background can replace the view's
                // padding with the drawable's own. Clearing the background here also removes a
                // ribbon left over from a recycled item.
                if (item.upsellText.isNullOrEmpty()) {
                    val paddingLeft = descriptionView.paddingLeft
                    val paddingRight = descriptionView.paddingRight
                    val paddingTop = descriptionView.paddingTop
                    val paddingBottom = descriptionView.paddingBottom
                    descriptionView.background = null
                    descriptionView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
                } else {
                    // The wrap check runs before the read, so with three ribbons successive upsell
                    // binds use indices 0, 1, 2, then 0 again. The index lives in the companion
                    // and advances on each bind, so the color follows bind order across all
                    // adapters, not the item's position.
                    if (currentRibbonIndex >= ribbonResources.size) {
                        currentRibbonIndex = 0
                    }
                    val ribbonResId = ribbonResources[currentRibbonIndex]

                    val paddingLeft = descriptionView.paddingLeft
                    val paddingRight = descriptionView.paddingRight
                    val paddingTop = descriptionView.paddingTop
                    val paddingBottom = descriptionView.paddingBottom

                    descriptionView.setBackgroundResource(ribbonResId)
                    descriptionView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)

                    currentRibbonIndex += 1
                }
            }
        }
    }

    /**
     * Unlike the plain holder, it sets no coin placeholder and draws no ribbon behind the upsell
     * text.
     */
    internal class PromotedRechargeViewHolder constructor(
        view: View,
        imageLoader: ImageLoader,
        listener: OnProductClickListener<PaymentProduct>,
        @IdRes appCurrencyValueId: Int,
        @IdRes realWorldCostId: Int,
        @IdRes descriptionId: Int,
        @IdRes productId: Int
    ) : ProductHolder<PaymentProduct>(view, imageLoader, listener, appCurrencyValueId, realWorldCostId, descriptionId, productId) {

        override fun getAppCurrencyValue(product: PaymentProduct): Int = product.exchangeValue.amount.toInt()
    }
}
