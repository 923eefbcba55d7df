package io.wondrous.sns.payments.paypal

import android.os.Bundle
import androidx.fragment.app.Fragment
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.payments.PaymentType
import io.wondrous.sns.payments.PaymentScreen
import io.wondrous.sns.payments.webviewimpl.PaymentWebViewFragment

/**
 * PayPal tab that opens payment in a web view instead of the native product list.
 */
class PayPalWebPaymentScreen : PaymentScreen {

    override fun getName(): String = super.getName()

    override fun getTitleRes(): Int = -1

    override fun getIconRes(): Int = R.drawable.sns_ic_recharge_paypal_tab

    override fun type(): PaymentType = PaymentType.PAYPAL

    override fun getSummaryRes(): Int = R.string.sns_paypal

    override fun getFragment(): Fragment {
        return PaymentWebViewFragment().apply {
            arguments = Bundle().apply {
                // The payment type goes in as a Serializable under this key.
                putSerializable("args:payment_type", PaymentType.PAYPAL)
            }
        }
    }
}
