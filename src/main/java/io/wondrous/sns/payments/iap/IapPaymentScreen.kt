/*
 * Describes the in-app-purchase payment tab: its type, the title, icon and summary resources, and
 * the fragment that lists its products.
 */
package io.wondrous.sns.payments.iap

import androidx.fragment.app.Fragment
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.payments.PaymentType
import io.wondrous.sns.payments.PaymentScreen

class IapPaymentScreen : PaymentScreen {
    override fun type(): PaymentType = PaymentType.IAP
    /**
     * The getter builds a new IapPaymentFragment on every access, so each read returns a fresh
     * instance.
     */
    override val fragment: Fragment
        get() = IapPaymentFragment()
    override val titleRes: Int = R.string.sns_recharge_continue
    override val iconRes: Int = R.drawable.sns_ic_recharge_google_tab
    override val summaryRes: Int = R.string.sns_google_play
}
