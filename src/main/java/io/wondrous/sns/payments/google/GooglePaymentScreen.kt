package io.wondrous.sns.payments.google

import androidx.fragment.app.Fragment
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.payments.PaymentType
import io.wondrous.sns.payments.PaymentScreen
import sns.payments.google.recharge.GooglePaymentsFragment

/**
 * The Google Play tab: the store's products, bought with a tap on one (so no continue button).
 */
class GooglePaymentScreen : PaymentScreen {

    override val fragment: Fragment
        get() = GooglePaymentsFragment()

    override fun type(): PaymentType = PaymentType.GOOGLE

    override val titleRes: Int = -1

    override val summaryRes: Int = R.string.sns_google_play

    override val iconRes: Int = R.drawable.sns_ic_recharge_google_tab
}
