package sns.payments.offers

import android.content.Context
import androidx.startup.Initializer
import hw.Injector
import io.wondrous.sns.services.AndroidServiceLocator
import sns.payments.data.PaymentProductUpdatesPluginFactory
import sns.payments.purchase.internal.PurchaseFlowPluginFragmentFactory
import sns.plugins.getSnsPluginRegistry

internal class PaymentOfferComponentInitializer : Initializer<Unit> {

    /**
     * Order relative to PaymentOfferInitializer is not declared. That initializer waits through
     * whenRegistered instead.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    override fun create(context: Context) {
        // The graph is built inside this lambda, so Injector and the app component are touched
        // only when the locator invokes it, not during startup.
        AndroidServiceLocator.requireFrom(context).registerLazy(PaymentOfferComponent::class.java) {
            val appComponent = Injector.get(context).appComponent
            DaggerPaymentOfferComponent.builder()
                .application(appComponent.application)
                .dataComponent(appComponent.dataComponent)
                .imageLoader(appComponent.imageLoader)
                .paymentFlowDependencies(appComponent.paymentFlowDependencies)
                .purchaseFlowFactory(PurchaseFlowPluginFragmentFactory(context.getSnsPluginRegistry()))
                .productUpdatesFactory(PaymentProductUpdatesPluginFactory(context.getSnsPluginRegistry()))
                .build()
        }
    }
}
