package io.wondrous.sns

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import de.renmezo.calrivex.R
import io.wondrous.sns.economy.RechargeMenuSource
import java.text.NumberFormat
import java.util.Locale

/**
 * The host app's side of the live economy: the name of its currency, the screen where credits are
 * bought (recharge), and whether purchases are paused for maintenance. The app subclasses it;
 * [DISABLED] stands for an app without an economy.
 */
abstract class EconomyManager {

    @get:StringRes
    open val currencyName: Int = R.string.sns_credits

    /** The currency's icon, shown beside a price. */
    @get:DrawableRes
    open val currencyDrawable: Int = R.drawable.sns_ic_credit

    open val isInMaintenance: Boolean = false

    abstract fun createRechargeFragment(source: RechargeMenuSource): Fragment

    open fun createRechargeFragment(source: RechargeMenuSource, shouldRequestToChatterAfterRecharge: Boolean): Fragment =
        createRechargeFragment(source)

    /** A balance for display, grouped by the device locale: 12500 shows as "12,500" in English. */
    open fun formatToCurrency(balance: Long): String = NumberFormat.getInstance(Locale.getDefault()).format(balance)

    companion object {
        /** No economy: there is no screen to buy credits. */
        @JvmField
        val DISABLED: EconomyManager = object : EconomyManager() {
            override fun createRechargeFragment(source: RechargeMenuSource): Fragment =
                throw UnsupportedOperationException("The app has no economy")
        }
    }
}
