/*
 * Waits until the offer component is registered with the service locator, then registers a lazy
 * plugin that maps live-screen and push extension descriptors to extensions read from that
 * component. Once an overlay coordinator is registered as well, it hooks the modal and single-item
 * overlay services into activity lifecycle callbacks. Neither registration builds the Dagger graph
 * itself, because the plugin calls componentProvider.get() only when its lambda runs.
 */
package sns.payments.offers

import android.content.Context
import androidx.startup.Initializer
import io.wondrous.sns.overlays.OverlayServiceActivityCallbacks
import io.wondrous.sns.overlays.OverlayServiceCoordinator
import io.wondrous.sns.push.extension.SnsPushDestinationExtension
import io.wondrous.sns.push.extension.SnsPushHandlerExtension
import io.wondrous.sns.services.AndroidServiceLocator
import sns.live.LiveViewerButtonsExtension
import sns.live.chat.ChatInputTooltipExtension
import sns.live.economy.GiftMenuTooltipExtension
import sns.payments.offers.modal.overlay.ModalOverlayService
import sns.payments.offers.sirm.overlay.SirmOverlayService
import sns.plugins.internal.SnsPluginBuilder
import sns.plugins.registerPluginLazy

internal class PaymentOfferInitializer : Initializer<Unit> {

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    override fun create(context: Context) {
        val locator = AndroidServiceLocator.requireFrom(context)
        // Everything below runs inside this callback, keyed on the class that the other
        // initializer registers.
        locator.whenRegistered(PaymentOfferComponent::class.java) { componentProvider ->
            context.registerPluginLazy {
                val component = componentProvider.get()
                SnsPluginBuilder()
                    .apply {
                        // Each lambda reads its extension from the component only when that
                        // descriptor's initializer is invoked.
                        registerInitializer(ChatInputTooltipExtension.Descriptor) {
                            component.giftButtonTooltipExtension
                        }
                        registerInitializer(GiftMenuTooltipExtension.Descriptor) {
                            component.rechargeButtonTooltipExtension
                        }
                        registerInitializer(LiveViewerButtonsExtension.Descriptor) {
                            component.instreamButtonExtension
                        }
                        // The push destination and push handler descriptors share the same
                        // extension property.
                        registerInitializer(SnsPushDestinationExtension.Descriptor.instance) {
                            component.paymentOfferPushExtension
                        }
                        registerInitializer(SnsPushHandlerExtension.Descriptor.instance) {
                            component.paymentOfferPushExtension
                        }
                    }
                    .build()
            }
            // Because this is nested, the overlay hooks are added only after both the component
            // and the coordinator have been registered.
            locator.whenRegistered(OverlayServiceCoordinator::class.java) { coordinatorProvider ->
                coordinatorProvider.get().run {
                    // Each overlay service gets its own callbacks object on the coordinator's
                    // application.
                    application.registerActivityLifecycleCallbacks(
                        OverlayServiceActivityCallbacks(ModalOverlayService())
                    )
                    application.registerActivityLifecycleCallbacks(
                        OverlayServiceActivityCallbacks(SirmOverlayService())
                    )
                }
            }
        }
    }
}
