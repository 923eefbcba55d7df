/*
 * Holds one product row's views, with a bind target the adapter sets on each bind. A single click
 * listener reads that target at tap time, not at creation.
 */
package io.wondrous.sns.recharge.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.renmezo.calrivex.R

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.recharge.PaymentProductSelectedCallback
import io.wondrous.sns.recharge.model.CurrencyPaymentProduct

import java.text.NumberFormat
import java.util.Locale

internal class PaymentProductViewHolder(
    itemView: View,
    val imageLoader: ImageLoader,
    callback: PaymentProductSelectedCallback
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Null until the first bind, and a tap on the row is ignored while it is null.
     */
    var boundProduct: CurrencyPaymentProduct? = null

    /**
     * Created once per holder, with the default locale as it was when the holder was built.
     */
    val numberFormat: NumberFormat = NumberFormat.getNumberInstance(Locale.getDefault())

    // Views
    val iconView: ImageView = itemView.findViewById(R.id.sns_product_icon)
    val exchangeView: TextView = itemView.findViewById(R.id.sns_product_exchange)
    val valueView: TextView = itemView.findViewById(R.id.sns_product_value)
    val upsellView: TextView = itemView.findViewById(R.id.sns_product_upsell)
    val discountView: TextView = itemView.findViewById(R.id.sns_product_discount)

    init {
        // Registered only once per holder, which works because it reads boundProduct on each tap.
        itemView.setOnClickListener {
            boundProduct?.let { callback.onPaymentProductSelected(it.product) }
        }
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }
}
