/*
 * Creates the product-updates use case for a recharge menu source by delegating to the factories
 * of extensions collected from the plugin registry, in their collected order.
 */
package sns.payments.data

import io.wondrous.sns.economy.RechargeMenuSource
import sns.plugins.SnsPluginRegistry

class PaymentProductUpdatesPluginFactory(
    private val registry: SnsPluginRegistry
) : PaymentProductUpdatesUseCase.Factory {
    override fun create(source: RechargeMenuSource): PaymentProductUpdatesUseCase {
        // The first registered extension that can serve this source wins
        val useCase = registry
            .collectExtensions(PaymentProductUpdatesExtension.Descriptor)
            .firstNotNullOfOrNull { it.useCaseFactory.create(source) }

        // The declared result of create is non-null, so this value is null only when no extension
        // was collected. The exception message names the source.
        return requireNotNull(useCase) {
            "Failed to find PaymentProductUpdatesExtension and create PaymentProductUpdatesUseCase for $source"
        }
    }
}
