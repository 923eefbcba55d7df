/*
 * Startup initializer that waits for GoogleRechargeComponent to appear in the app's service
 * locator. It then registers a lazily built plugin offering two extensions: one creates
 * purchase-flow fragments, and one supplies product-update use cases. Both resolve the component
 * only when their extension is first initialized, not at app startup.
 */
package sns.payments.google.recharge

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.startup.Initializer
import io.wondrous.sns.economy.RechargeMenuSource
import io.wondrous.sns.services.AndroidServiceLocator
import sns.payments.data.PaymentProductUpdatesExtension
import sns.payments.data.PaymentProductUpdatesUseCase
import sns.payments.purchase.PurchaseFlowCallback
import sns.payments.purchase.PurchaseFlowExtension
import sns.plugins.internal.SnsPluginBuilder
import sns.plugins.registerPluginLazy

class GooglePurchaseFlowInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        val serviceLocator = AndroidServiceLocator.requireFrom(context)
        // The callback runs once the component type is registered, whether that happens before or
        // after startup.
        serviceLocator.whenRegistered(
            GoogleRechargeComponent::class.java
        ) { component ->
            context.registerPluginLazy {
                SnsPluginBuilder().apply {
                    registerInitializer(PurchaseFlowExtension.Descriptor) {
                        // component.get() is called inside the initializer, so resolving the
                        // component waits until the extension is requested.
                        val rechargeComponent = component.get()
                        object : PurchaseFlowExtension {
                            override fun <T> createFragment(source: RechargeMenuSource): T
                                    where T : Fragment, T : PurchaseFlowCallback {
                                // Delegates to the component's factory, which returns a
                                // GooglePurchaseFlowFragment carrying the source as an argument.
                                return rechargeComponent.getPurchaseFlowFragmentFactory().createFragment(source)
                            }
                        }
                    }
                    registerInitializer(PaymentProductUpdatesExtension.Descriptor) {
                        val rechargeComponent = component.get()
                        object : PaymentProductUpdatesExtension {
                            override val useCaseFactory: PaymentProductUpdatesUseCase.Factory =
                                object : PaymentProductUpdatesUseCase.Factory {
                                    // The source argument is not used, so every menu source gets
                                    // what getProductUpdatesUseCase returns.
                                    override fun create(source: RechargeMenuSource): PaymentProductUpdatesUseCase {
                                        return rechargeComponent.getProductUpdatesUseCase()
                                    }
                                }
                        }
                    }
                }.build()
            }
        }
    }

    /**
     * No startup ordering is declared; whenRegistered handles the wait for the component.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}
