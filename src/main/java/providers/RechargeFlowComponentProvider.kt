/*
 * Supplies a single recharge flow component per provider, and builds it only on the first get, so
 * nothing here touches the live library or the plugin registry until a recharge screen is
 * injected. The component's factory returns a new fragment component for each fragment. Each
 * inject call looks up the registry and the image loader at that moment, not when the provider was
 * made.
 */
package providers

import android.content.Context
import androidx.fragment.app.Fragment
import io.wondrous.sns.SnsLive
import io.wondrous.sns.theme.NoopTheme
import javax.inject.Provider
import sns.payments.data.PaymentProductUpdatesPluginFactory
import sns.payments.purchase.internal.PurchaseFlowPluginFragmentFactory
import sns.payments.recharge.RechargeFlowComponent
import sns.payments.recharge.RechargeFlowFragment
import sns.payments.recharge.RechargeFlowFragmentComponent
import sns.plugins.getSnsPluginRegistry

/**
 * Makes the recharge flow's graph on first use: the live library's image loader, the plain theme,
 * and the purchase flow and product updates that the payment plugins register.
 */
class RechargeFlowComponentProvider(private val context: Context) : Provider<RechargeFlowComponent> {

    /**
     * Kotlin's lazy is synchronized by default, so concurrent first calls to get still share one
     * component.
     */
    private val component by lazy {
        object : RechargeFlowComponent() {
            override fun buildComponent() = object : RechargeFlowFragmentComponent.Factory {
                override fun create(fragment: Fragment) = object : RechargeFlowFragmentComponent() {
                    override fun inject(fragment: RechargeFlowFragment) {
                        // Read once per inject, so the purchase flow factory and the product
                        // updates factory below are built on the same registry instance.
                        val registry = context.getSnsPluginRegistry()
                        fragment.imageLoader = SnsLive.from(context).imageLoader
                        fragment.rechargeMenuTheme = NoopTheme
                        fragment.purchaseFlowFactory = PurchaseFlowPluginFragmentFactory(registry)
                        fragment.productUpdatesFactory = PaymentProductUpdatesPluginFactory(registry)
                    }
                }
            }
        }
    }

    override fun get(): RechargeFlowComponent = component
}
