package sns.payments.google.recharge

/**
 * Injects the Google payments list: [create] binds the fragment, whose own view model store keeps
 * its product list and recharge view models, and [Injection.inject] fills it.
 */
internal class GooglePaymentsInjector(private val component: GoogleRechargeComponentImpl) {

    fun create(fragment: GooglePaymentsFragment) = Injection(fragment)

    inner class Injection(private val fragment: GooglePaymentsFragment) {

        fun inject(target: GooglePaymentsFragment) {
            target.viewModel = component.paymentsViewModel(fragment)
            target.rechargeViewModel = component.rechargeViewModel(fragment, null)
            target.currencyNameProvider = component.currencyNameProvider
            target.loader = component.imageLoader
        }
    }
}
