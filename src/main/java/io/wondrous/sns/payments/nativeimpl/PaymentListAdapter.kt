/*
 * Lists payment products in a RecyclerView whose contents are held by an AsyncListDiffer. The
 * fragment submits lists to differ, sets selectedProduct and then notifies the affected rows.
 * Binding checks the row whose product equals selectedProduct and fills the value, cost, discount
 * and upsell texts.
 */
package io.wondrous.sns.payments.nativeimpl

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.PaymentProduct
import io.wondrous.sns.payments.ProductSelectedCallback
import io.wondrous.sns.util.extensions.inflate

class PaymentListAdapter(
        private val currencyName: String,
        private val callback: ProductSelectedCallback) :
        RecyclerView.Adapter<PaymentViewHolder>() {

    /**
     * onBindViewHolder compares this with ==. Setting it does not redraw any rows, so callers must
     * notify the changed positions.
     */
    var selectedProduct: PaymentProduct? = null
    /**
     * The item count and every bind read differ.currentList, so lists must be submitted through
     * differ rather than kept separately.
     */
    val differ = AsyncListDiffer(this, PaymentProductDiffCallback())

    override fun getItemCount(): Int = differ.currentList.size

    override fun onBindViewHolder(holder: PaymentViewHolder, position: Int) {
        val productToBind = differ.currentList[position]
        val checked = productToBind == selectedProduct
        holder.product = productToBind
        val itemView = holder.itemView

        // The amount is converted to Long and formatted with the holder's locale NumberFormat; for
        // example, 12000 shows as "12,000" in an English locale.
        holder.valueText.text = itemView.resources.getString(R.string.sns_recharge_account_value, holder.numberFormat.format(productToBind.exchangeValue.amount.toLong()), currencyName)
        holder.costText.text = productToBind.humanReadableCost
        itemView.isSelected = checked
        holder.radioButton.isChecked = checked

        holder.discountText.text = productToBind.discountText
        // A null text and an empty text both hide the view.
        val hasDiscountText = productToBind.discountText?.isNotEmpty() ?: false
        holder.discountText.visibility = if (hasDiscountText) View.VISIBLE else View.GONE

        holder.upsellText.text = productToBind.upsellText
        val hasUpsellText = productToBind.upsellText?.isNotEmpty() ?: false
        holder.upsellText.visibility = if (hasUpsellText) View.VISIBLE else View.GONE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentViewHolder =
            PaymentViewHolder(parent.inflate(R.layout.sns_account_recharge_product_list_item, false),
                    callback)

    class PaymentProductDiffCallback : DiffUtil.ItemCallback<PaymentProduct>() {

        // Identity uses full equality while contents compare only ids, so a product whose fields
        // change is diffed as a removal plus an insertion rather than an in-place update.
        override fun areItemsTheSame(oldItem: PaymentProduct, newItem: PaymentProduct)
                : Boolean = oldItem == newItem

        override fun areContentsTheSame(oldItem: PaymentProduct, newItem: PaymentProduct)
                : Boolean = oldItem.id == newItem.id

    }
}
