/*
 * Describes the web-view credit card tab: the native tab's icon, summary and type, but a fragment
 * that takes its payment type from its arguments.
 */
package io.wondrous.sns.payments.creditcard

import android.os.Bundle
import androidx.fragment.app.Fragment
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.payments.PaymentType
import io.wondrous.sns.payments.PaymentScreen
import io.wondrous.sns.payments.webviewimpl.PaymentWebViewFragment

/**
 * Credit card tab that opens payment in a web view.
 */
class CreditCardWebPaymentScreen : PaymentScreen {

    /**
     * Holds -1 here, where the native credit card tab gives a string resource.
     */
    override val titleRes: Int get() = -1

    override val iconRes: Int get() = R.drawable.sns_ic_recharge_credit_card_tab

    override fun type(): PaymentType = PaymentType.CREDIT_CARD

    override val summaryRes: Int get() = R.string.sns_credit_card

    /**
     * Each read makes a new fragment with a fresh argument bundle.
     */
    override val fragment: Fragment
        get() = PaymentWebViewFragment().apply {
            // The type is stored as a Serializable under "args:payment_type", so whatever reads it
            // must use that same key.
            arguments = Bundle().apply { putSerializable("args:payment_type", PaymentType.CREDIT_CARD) }
        }
}
