/*
 * Describes the web-based PayPal tab through PaymentScreen, sharing the icon, summary and PAYPAL
 * type with the native screen but showing a web view fragment.
 */
package io.wondrous.sns.payments.paypal

import android.os.Bundle
import androidx.fragment.app.Fragment
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.payments.PaymentType
import io.wondrous.sns.payments.PaymentScreen
import io.wondrous.sns.payments.webviewimpl.PaymentWebViewFragment

class PayPalWebPaymentScreen : PaymentScreen {

    override val titleRes: Int get() = -1

    override val iconRes: Int get() = R.drawable.sns_ic_recharge_paypal_tab

    override fun type(): PaymentType = PaymentType.PAYPAL

    override val summaryRes: Int get() = R.string.sns_paypal

    /**
     * Each read builds a new PaymentWebViewFragment whose arguments carry PAYPAL serialized under
     * the "args:payment_type" key.
     */
    override val fragment: Fragment get() {
        return PaymentWebViewFragment().apply {
            arguments = Bundle().apply {
                putSerializable("args:payment_type", PaymentType.PAYPAL)
            }
        }
    }
}
