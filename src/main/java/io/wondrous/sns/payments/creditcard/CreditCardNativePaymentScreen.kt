/*
 * Describes the native credit card tab to the payment screens: its labels, icon and payment type,
 * and the fragment that lists the card products.
 */
package io.wondrous.sns.payments.creditcard

import androidx.fragment.app.Fragment
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.payments.PaymentType
import io.wondrous.sns.payments.PaymentScreen

/**
 * Credit card tab using the native product list; CreditCardWebPaymentScreen is the web-view variant.
 */
class CreditCardNativePaymentScreen : PaymentScreen {

    override val titleRes: Int get() = R.string.sns_recharge_continue

    override val iconRes: Int get() = R.drawable.sns_ic_recharge_credit_card_tab

    /**
     * A getter, so each read builds a new CreditCardPaymentFragment rather than handing back one
     * kept instance.
     */
    override val fragment: Fragment get() = CreditCardPaymentFragment()

    override fun type(): PaymentType = PaymentType.CREDIT_CARD

    override val summaryRes: Int get() = R.string.sns_credit_card
}
