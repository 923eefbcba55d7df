/*
 * Dependency-graph entry point looked up from the service locator to reach the fragment component
 * factory.
 */
package sns.payments.recharge

import sns.experimental.SnsInternal

@SnsInternal
abstract class RechargeFlowComponent {

    interface Builder

    abstract fun buildComponent(): RechargeFlowFragmentComponent.Factory

    companion object
}
