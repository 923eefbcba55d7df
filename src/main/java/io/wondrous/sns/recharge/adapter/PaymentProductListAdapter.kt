/*
 * Feeds currency products into a RecyclerView. DiffUtil works out row changes from the product id
 * and the item's equality. Each bind stores the item on its holder, so the holder's click listener
 * reports the product currently shown. The same image loader and callback are passed to every
 * holder.
 */
package io.wondrous.sns.recharge.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import de.renmezo.calrivex.R

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.economy.formatCurrencyAmount
import io.wondrous.sns.recharge.PaymentProductSelectedCallback
import io.wondrous.sns.recharge.model.CurrencyPaymentProduct
import io.wondrous.sns.util.extensions.context
import io.wondrous.sns.util.extensions.inflate
import io.wondrous.sns.util.extensions.setTextOrHide

internal class PaymentProductListAdapter(
    private val imageLoader: ImageLoader,
    private val callback: PaymentProductSelectedCallback
) : ListAdapter<CurrencyPaymentProduct, PaymentProductViewHolder>(PaymentProductDiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentProductViewHolder {
        return PaymentProductViewHolder(
            parent.inflate(R.layout.sns_payment_products_list_item, false),
            imageLoader,
            callback
        )
    }

    override fun onBindViewHolder(holder: PaymentProductViewHolder, position: Int) {
        val item = getItem(position)
        // Stored before the views are filled. A recycled holder then reports this item instead of
        // the one it showed before.
        holder.boundProduct = item
        val product = item.product
        holder.imageLoader.loadImage(holder.iconView, product.productImageUrl)
        // Uses the holder's own number format and the item's currency name resource to turn the
        // exchange value into display text.
        holder.exchangeView.text = product.exchangeValue.formatCurrencyAmount(
            holder.numberFormat,
            holder.context,
            item.currencyName
        )
        holder.valueView.text = product.humanReadableCost
        holder.discountView.setTextOrHide(product.discountText)
        holder.upsellView.setTextOrHide(product.upsellText)
    }

    /**
     * areContentsTheSame is checked only for pairs whose product ids match. A changed id counts as
     * a removal plus an insertion, not a rebind.
     */
    private object PaymentProductDiffCallback : DiffUtil.ItemCallback<CurrencyPaymentProduct>() {
        override fun areItemsTheSame(oldItem: CurrencyPaymentProduct, newItem: CurrencyPaymentProduct): Boolean {
            return oldItem.product.id == newItem.product.id
        }

        override fun areContentsTheSame(oldItem: CurrencyPaymentProduct, newItem: CurrencyPaymentProduct): Boolean {
            // Data class equality compares both currencyName and product, so a change in either
            // one rebinds the row.
            return oldItem == newItem
        }
    }
}
