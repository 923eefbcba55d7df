package sns.payments.google.recharge

import io.wondrous.sns.economy.RechargeMenuSource

/**
 * Injects the purchase flow fragments of the Google recharge: [fragment] binds the fragment, whose
 * own view model store keeps its recharge view model, and [Injection.inject] fills it.
 */
internal class FragmentInjector(private val component: GoogleRechargeComponentImpl) {

    fun fragment(fragment: GooglePurchaseFlowFragment) = Injection(fragment)

    inner class Injection(private val fragment: GooglePurchaseFlowFragment) {

        fun inject(target: GooglePurchaseFlowFragment) {
            // The menu source is in the arguments that the purchase flow factory gave the fragment.
            val source = fragment.arguments?.getSerializable("arg_source") as RechargeMenuSource?
            target.rechargeViewModel = component.rechargeViewModel(fragment, source)
            target.currencyName = component.currencyNameProvider
        }
    }
}
