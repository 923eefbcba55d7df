/*
 * A parcelable record of one recharge purchase, which toBundle flattens into a Bundle under fixed
 * keys.
 */
package io.wondrous.sns.economy

import android.os.Parcelable
import androidx.core.os.bundleOf
import kotlinx.parcelize.Parcelize

@Parcelize
data class RechargePurchaseInfo(
    val tmgOrderId: String,
    val productId: String,
    val sku: String,
    val cost: Float,
    val currency: String,
    val source: RechargeMenuSource?
) : Parcelable {

    /**
     * A null source stays in the bundle as a null purchase_source value rather than being left
     * out.
     */
    fun toBundle() = bundleOf(
        "order_id" to tmgOrderId,
        "product_cost" to cost,
        "product_currency" to currency,
        "product_id" to productId,
        "product_sku" to sku,
        "purchase_source" to source?.toString()
    )

}
