/*
 * Builds the SnsGoogleBilling entry point. A hand-written Builder collects a Context and a logging
 * flag, and build() wraps a new RxGoogleBillingClient4 in SnsRxGoogleBillingClient4, exposing it
 * as the client of an anonymous SnsGoogleBilling4. setContext must be called before build(), or
 * build() throws IllegalArgumentException. Each build() call creates a fresh client, so separate
 * builds share no billing connection.
 */
package sns.payments.google.billing4

import android.content.Context
import sns.payments.google.billing.SnsGoogleBilling
import sns.payments.google.billing.SnsGoogleBillingClient
import sns.payments.google.billing4.internal.GoogleBillingScope
import sns.payments.google.billing4.internal.SnsRxGoogleBillingClient4
import sns.payments.google.billing4.internal.rx.RxGoogleBillingClient4

@GoogleBillingScope
internal abstract class SnsGoogleBilling4 : SnsGoogleBilling {

    interface Builder {
        fun setContext(context: Context): Builder
        fun setLoggingEnabled(enabled: Boolean): Builder
        fun build(): SnsGoogleBilling
    }

    object ProvidesModule

    abstract class BindsModule

    companion object {
        /**
         * One billing client per built component; pending purchases are always enabled.
         */
        fun builder(): Builder = object : Builder {
            private var context: Context? = null
            private var loggingEnabled = false

            // Keeps the application context when one exists, falling back to the given context
            // only when applicationContext returns null.
            override fun setContext(context: Context) = apply { this.context = context.applicationContext ?: context }

            override fun setLoggingEnabled(enabled: Boolean) = apply { loggingEnabled = enabled }

            override fun build(): SnsGoogleBilling {
                val rxClient = RxGoogleBillingClient4(requireNotNull(context) { "context must be set" }, true)
                return object : SnsGoogleBilling4() {
                    override val client: SnsGoogleBillingClient = SnsRxGoogleBillingClient4(rxClient)
                }
            }
        }
    }
}
