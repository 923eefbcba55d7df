/*
 * Holds the views of one payment product row and reports taps on the row to the selection
 * callback. The adapter assigns product on every bind and reads numberFormat and the text views to
 * fill the row.
 */
package io.wondrous.sns.payments.nativeimpl

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.PaymentProduct
import io.wondrous.sns.payments.ProductSelectedCallback
import java.text.NumberFormat
import java.util.Locale

class PaymentViewHolder(
        itemView: View,
        productSelectedCallback: ProductSelectedCallback
) : RecyclerView.ViewHolder(itemView) {

    /**
     * This is set in onBindViewHolder; a click that arrives before the first bind would throw.
     */
    lateinit var product: PaymentProduct
    /**
     * The default locale is captured when the holder is created, so digit grouping follows that
     * locale.
     */
    val numberFormat: NumberFormat = NumberFormat.getNumberInstance(Locale.getDefault())

    val radioButton: AppCompatRadioButton
    val valueText: TextView
    val costText: TextView
    val upsellText: TextView
    val discountText: TextView

    init {
        radioButton = itemView.findViewById<AppCompatRadioButton>(R.id.sns_recharge_product_btn)
        valueText = itemView.findViewById<TextView>(R.id.sns_value_textview)
        costText = itemView.findViewById<TextView>(R.id.sns_cost_textview)
        upsellText = itemView.findViewById<TextView>(R.id.sns_upsell_textview)
        discountText = itemView.findViewById<TextView>(R.id.sns_discount_textview)

        // The click reports the product bound most recently, not the one present at creation,
        // because holders are recycled across positions.
        itemView.setOnClickListener {
            productSelectedCallback.onProductSelected(product)
        }
    }
}
