/*
 * Creates a fragment for a recharge menu source that also implements PurchaseFlowCallback.
 */
package sns.payments.purchase

import androidx.fragment.app.Fragment
import io.wondrous.sns.economy.RechargeMenuSource

interface PurchaseFlowFragmentFactory {

    fun <T> createFragment(source: RechargeMenuSource): T
            where T: Fragment, T: PurchaseFlowCallback

    companion object
}
