/*
 * Plugin extension contract for hosts that want to hear about successful offer purchases. The
 * Descriptor's single shared instance identifies this extension type by its class.
 */
package sns.payments.offers

import io.wondrous.sns.economy.RechargeMenuSource
import sns.plugins.SnsPluginExtension
import sns.plugins.SnsPluginExtensionDescriptor

interface PaymentOffersListener : SnsPluginExtension {
    fun onPurchaseSucceeded(source: RechargeMenuSource)

    class Descriptor private constructor() :
        SnsPluginExtensionDescriptor<PaymentOffersListener>(PaymentOffersListener::class.java) {

        companion object {
            val instance = Descriptor()
        }
    }
}
