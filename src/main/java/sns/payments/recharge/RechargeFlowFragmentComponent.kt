package sns.payments.recharge

/**
 * Factory and Module declare no members here; they serve only as named types.
 */
abstract class RechargeFlowFragmentComponent {

    interface Factory {
    }

    object Module
}
