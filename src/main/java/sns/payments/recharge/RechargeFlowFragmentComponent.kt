/*
 * Per-fragment injector: Factory.create takes the fragment, and the result's inject fills its
 * fields.
 */
package sns.payments.recharge

abstract class RechargeFlowFragmentComponent {

    internal abstract fun inject(fragment: RechargeFlowFragment)

    interface Factory {
        fun create(fragment: androidx.fragment.app.Fragment): RechargeFlowFragmentComponent
    }

    object Module
}
