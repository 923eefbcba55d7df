/*
 * Describes the native PayPal tab through PaymentScreen: title, icon and summary resources, the
 * PAYPAL type, and a new PayPalPaymentFragment each time fragment is read.
 */
package io.wondrous.sns.payments.paypal

import androidx.fragment.app.Fragment
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.payments.PaymentType
import io.wondrous.sns.payments.PaymentScreen

class PayPalPaymentScreen : PaymentScreen {

    override val titleRes: Int get() = R.string.sns_recharge_continue

    override val iconRes: Int get() = R.drawable.sns_ic_recharge_paypal_tab

    override val fragment: Fragment get() = PayPalPaymentFragment()

    override fun type(): PaymentType = PaymentType.PAYPAL

    override val summaryRes: Int get() = R.string.sns_paypal

}
