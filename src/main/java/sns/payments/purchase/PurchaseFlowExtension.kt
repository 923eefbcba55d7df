/*
 * Plugin extension that builds a purchase-flow fragment for a recharge menu source, typed as both
 * a Fragment and a PurchaseFlowCallback. Descriptor lets the plugin registry collect extensions by
 * this interface.
 */
package sns.payments.purchase

import androidx.fragment.app.Fragment
import io.wondrous.sns.economy.RechargeMenuSource
import sns.plugins.SnsPluginExtension
import sns.plugins.SnsPluginExtensionDescriptor

interface PurchaseFlowExtension: SnsPluginExtension {

    fun <T> createFragment(source: RechargeMenuSource): T
            where T: Fragment, T: PurchaseFlowCallback

    object Descriptor : SnsPluginExtensionDescriptor<PurchaseFlowExtension>(
            PurchaseFlowExtension::class.java
    )

}
