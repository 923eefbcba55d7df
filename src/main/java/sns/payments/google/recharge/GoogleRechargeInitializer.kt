package sns.payments.google.recharge

import analytics.AnalyticsLogger

import android.content.Context

import androidx.startup.Initializer

import api.ApiComponent

import billing.GoogleBillingClient

import com.android.billingclient.api.v_2

import injection.Injector

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.di.DataComponent
import io.wondrous.sns.services.AndroidServiceLocator

import sns.payments.google.billing.SnsGoogleBilling

/**
 * Startup initializer that registers how to build GoogleRechargeComponent with the service
 * locator; subclasses choose the billing client.
 */
internal abstract class GoogleRechargeInitializer : Initializer<Unit> {

    /**
     * No other initializer has to run before this one.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

    override fun create(context: Context) {
        AndroidServiceLocator.requireFrom(context)
            .register(GoogleRechargeComponent::class.java) {
                val deps = Injector.from(context).googleRechargeDependencies()
                val builder = GoogleRechargeComponentBuilder()
                builder.dataComponent = deps.dataComponentHolder.dataComponent
                builder.imageLoader = deps.imageLoader()
                builder.billing = createBilling(context)
                builder.apiComponent = deps.apiComponent()
                builder.logger = deps.logger()
                // Every dependency of the component has to be set before it is built
                v_2.d(DataComponent::class.java, builder.dataComponent)
                v_2.d(ApiComponent::class.java, builder.apiComponent)
                v_2.d(SnsGoogleBilling::class.java, builder.billing)
                v_2.d(AnalyticsLogger::class.java, builder.logger)
                v_2.d(ImageLoader::class.java, builder.imageLoader)
                GoogleRechargeComponentImpl(
                    builder.billing,
                    builder.dataComponent,
                    builder.apiComponent,
                    builder.logger,
                    builder.imageLoader
                )
            }
    }

    /**
     * Called each time the registered factory builds the component.
     */
    abstract fun createBilling(context: Context): GoogleBillingClient
}
