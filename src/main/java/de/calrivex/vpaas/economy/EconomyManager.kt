/*
 * Provides the Google recharge menu as the recharge screen and passes the menu source to it as the
 * fragment's arguments.
 */
package de.calrivex.vpaas.economy

import androidx.fragment.app.Fragment
import com.meetme.util.android.os.withDataArg
import io.wondrous.sns.economy.RechargeMenuSource
import sns.payments.google.recharge.GoogleRechargeMenuFragment

class EconomyManager() : io.wondrous.sns.EconomyManager() {

    override fun createRechargeFragment(source: RechargeMenuSource): Fragment =
        GoogleRechargeMenuFragment().apply {
            arguments = source.withDataArg()
        }

    /**
     * The chat flag is ignored, so both overloads return the same kind of fragment.
     */
    override fun createRechargeFragment(source: RechargeMenuSource, shouldRequestToChatterAfterRecharge: Boolean): Fragment =
        createRechargeFragment(source)

}
