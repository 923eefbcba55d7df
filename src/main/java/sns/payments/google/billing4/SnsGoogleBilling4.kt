package sns.payments.google.billing4

import sns.payments.google.billing.SnsGoogleBilling
import sns.payments.google.billing4.internal.GoogleBillingScope

/**
 * Annotated with GoogleBillingScope, which is kept at runtime.
 */
@GoogleBillingScope
internal abstract class SnsGoogleBilling4 : SnsGoogleBilling {

    interface Builder

    object ProvidesModule

    abstract class BindsModule

    companion object
}
