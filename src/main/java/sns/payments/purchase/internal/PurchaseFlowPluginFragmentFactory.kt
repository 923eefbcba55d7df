/*
 * Resolves a purchase-flow fragment by asking the registry's PurchaseFlowExtension plugins in
 * turn.
 */
package sns.payments.purchase.internal

import androidx.fragment.app.Fragment
import io.wondrous.sns.economy.RechargeMenuSource
import sns.payments.purchase.PurchaseFlowCallback
import sns.payments.purchase.PurchaseFlowExtension
import sns.payments.purchase.PurchaseFlowFragmentFactory
import sns.plugins.SnsPluginRegistry

internal class PurchaseFlowPluginFragmentFactory(
        private val registry: SnsPluginRegistry
) : PurchaseFlowFragmentFactory {

    /**
     * The sequence is lazy, so extensions are asked one at a time and the first non-null fragment
     * ends the search. If no extensions are registered, or none gives a fragment, it throws
     * IllegalArgumentException naming the source.
     */
    override fun <T> createFragment(source: RechargeMenuSource): T
            where T: Fragment, T: PurchaseFlowCallback = registry
            .collectExtensions(PurchaseFlowExtension.Descriptor)
            .asSequence()
            .map { it.createFragment<T>(source) }
            .filterNotNull()
            .firstOrNull()
            ?: throw IllegalArgumentException("Failed to find purchase flow for $source")

    companion object
}
