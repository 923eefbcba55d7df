package sns.payments.google.recharge

import android.content.Context

import androidx.startup.Initializer

import io.wondrous.sns.SnsLive
import io.wondrous.sns.services.AndroidServiceLocator

import sns.payments.google.billing.SnsGoogleBilling

/**
 * Startup initializer that registers how to build GoogleRechargeComponent with the service
 * locator; subclasses choose the billing client.
 */
abstract class GoogleRechargeInitializer : Initializer<Unit> {

    /**
     * No other initializer has to run before this one.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

    override fun create(context: Context) {
        // Built on first use: the live library (and so its component) is made then.
        AndroidServiceLocator.requireFrom(context)
            .registerLazy(GoogleRechargeComponent::class.java) {
                GoogleRechargeComponentImpl(createBilling(context), SnsLive.from(context).component)
            }
    }

    /**
     * Called when the registered factory builds the component.
     */
    abstract fun createBilling(context: Context): SnsGoogleBilling
}
