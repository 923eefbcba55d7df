package sns.payments.google.recharge

import com.meetme.util.android.os.getDataArg

/**
 * Injects the Google recharge menu: [create] binds the menu fragment and [Injection.inject] fills
 * it with its theme, its menu source (from its arguments), the purchase flow factory and the
 * product updates.
 */
internal class RechargeViewModelFactory(private val component: GoogleRechargeComponentImpl) {

    fun create(fragment: GoogleRechargeMenuFragment) = Injection(fragment)

    inner class Injection(private val fragment: GoogleRechargeMenuFragment) {

        fun inject(target: GoogleRechargeMenuFragment) {
            target.imageLoader = component.imageLoader
            target.rechargeMenuTheme = component.rechargeMenuTheme
            target.rechargeMenuSource = fragment.requireArguments().getDataArg()
            target.purchaseFlowFactory = component.getPurchaseFlowFragmentFactory()
            target.paymentProductUpdatesUseCase = component.getProductUpdatesUseCase()
        }
    }
}
