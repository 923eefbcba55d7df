/*
 * A plugin extension that supplies a use-case factory. Its Descriptor object is the key used to
 * collect the registered instances.
 */
package sns.payments.data

import sns.plugins.SnsPluginExtension
import sns.plugins.SnsPluginExtensionDescriptor

interface PaymentProductUpdatesExtension : SnsPluginExtension {
    val useCaseFactory: PaymentProductUpdatesUseCase.Factory

    object Descriptor : SnsPluginExtensionDescriptor<PaymentProductUpdatesExtension>(PaymentProductUpdatesExtension::class.java)
}
