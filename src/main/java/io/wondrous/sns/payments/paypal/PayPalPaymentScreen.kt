package io.wondrous.sns.payments.paypal

import androidx.fragment.app.Fragment
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.payments.PaymentType
import io.wondrous.sns.payments.PaymentScreen

/**
 * PayPal tab using the native product list; PayPalWebPaymentScreen is the web-view variant.
 */
class PayPalPaymentScreen : PaymentScreen {

    override fun getName(): String = super.getName()

    override fun getTitleRes(): Int = R.string.sns_recharge_continue

    override fun getIconRes(): Int = R.drawable.sns_ic_recharge_paypal_tab

    /**
     * Returns a new fragment instance on every call.
     */
    override fun getFragment(): Fragment = PayPalPaymentFragment()

    override fun type(): PaymentType = PaymentType.PAYPAL

    override fun getSummaryRes(): Int = R.string.sns_paypal

}
