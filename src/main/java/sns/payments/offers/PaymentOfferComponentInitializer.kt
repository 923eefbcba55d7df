/*
 * An App Startup initializer that registers a lazy factory for PaymentOfferComponent with the
 * service locator. The Dagger graph is assembled the first time the locator resolves that class.
 * It uses the live library's application, repositories and image loader, plus two wrappers around
 * the plugin registry.
 */
package sns.payments.offers

import android.content.Context
import androidx.startup.Initializer
import io.wondrous.sns.SnsLive
import io.wondrous.sns.services.AndroidServiceLocator
import sns.payments.data.PaymentProductUpdatesPluginFactory
import sns.payments.purchase.internal.PurchaseFlowPluginFragmentFactory
import sns.plugins.getSnsPluginRegistry

internal class PaymentOfferComponentInitializer : Initializer<Unit> {

    /**
     * With no declared dependencies its order among initializers is not fixed;
     * PaymentOfferInitializer copes by waiting on whenRegistered.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    override fun create(context: Context) {
        // The graph is built inside this lambda, so the live library is touched only when the
        // locator invokes it, not during startup.
        AndroidServiceLocator.requireFrom(context).registerLazy(PaymentOfferComponent::class.java) {
            val snsLive = SnsLive.from(context)
            DaggerPaymentOfferComponent.builder()
                .application(snsLive.application)
                .dataComponent(snsLive.repositories)
                .imageLoader(snsLive.imageLoader)
                .purchaseFlowFactory(PurchaseFlowPluginFragmentFactory(context.getSnsPluginRegistry()))
                .productUpdatesFactory(PaymentProductUpdatesPluginFactory(context.getSnsPluginRegistry()))
                .build()
        }
    }
}
