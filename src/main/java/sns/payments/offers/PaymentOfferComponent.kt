/*
 * Declares the Dagger graph for payment offers. Five instances bound through the Builder seed it,
 * and it exposes the extensions that PaymentOfferInitializer registers as plugins, plus factories
 * for per-screen child components. PaymentOfferComponentInitializer builds it lazily inside the
 * service locator. Callers fetch it with getPaymentOfferComponent and then either read an
 * extension property or ask a factory for a child component.
 */
package sns.payments.offers

import android.content.Context
import dagger.BindsInstance
import dagger.Component
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.di.DataComponent
import sns.payments.data.PaymentProductUpdatesUseCase
import sns.payments.offers.icon.InStreamIconComponent
import sns.payments.offers.icon.InstreamButtonExtension
import sns.payments.offers.modal.ModalContentComponent
import sns.payments.offers.push.PaymentOfferPushActivity
import sns.payments.offers.push.PaymentOfferPushExtension
import sns.payments.offers.tooltips.GiftButtonTooltipExtension
import sns.payments.offers.tooltips.RechargeButtonTooltipExtension
import sns.payments.offers.sirm.SirmContentComponent
import sns.payments.purchase.PurchaseFlowFragmentFactory

/**
 * The listed module is empty and contributes no bindings, so the graph relies on the Builder's
 * instances and on what the exposed types can have injected.
 */
@Component(modules = [PaymentOfferComponent.Module::class])
internal abstract class PaymentOfferComponent {

    /**
     * PaymentOfferModalTriggerFragment builds a component from this to inject its use case.
     */
    abstract val offerContentExtension: OfferContentExtension

    /**
     * PaymentOfferInitializer registers this one instance for both the push-destination and the
     * push-handler descriptors.
     */
    abstract val paymentOfferPushExtension: PaymentOfferPushExtension

    abstract val rechargeButtonTooltipExtension: RechargeButtonTooltipExtension

    abstract val giftButtonTooltipExtension: GiftButtonTooltipExtension

    abstract val instreamButtonExtension: InstreamButtonExtension

    /**
     * Field-injects the push activity, so the locator must already hold the built graph.
     */
    abstract fun inject(activity: PaymentOfferPushActivity)

    abstract fun inStreamIconComponentFactory(): InStreamIconComponent.Factory

    abstract fun modalContentFactory(): ModalContentComponent.Factory

    abstract fun sirmTriggerComponentFactory(): SirmTriggerComponent.Factory

    abstract fun sirmContentFactory(): SirmContentComponent.Factory

    /**
     * Injects the single-item recharge offer's trigger: the offer products and the config.
     */
    interface SirmTriggerComponent {
        fun inject(fragment: PaymentOfferSirmTriggerFragment)

        interface Factory {
            fun create(fragment: PaymentOfferSirmTriggerFragment): SirmTriggerComponent
        }
    }

    companion object

    @dagger.Module
    object Module

    /**
     * All five setters must be called before build(); build() throws if an instance binding is
     * left unset.
     */
    @Component.Builder
    interface Builder {

        /**
         * Bound as a plain Context; the initializer passes the live library's application object.
         */
        @BindsInstance
        fun application(context: Context): Builder

        /**
         * The initializer passes the live library's repositories here.
         */
        @BindsInstance
        fun dataComponent(dataComponent: DataComponent): Builder

        @BindsInstance
        fun imageLoader(imageLoader: ImageLoader): Builder

        /**
         * This factory and the product-updates factory both wrap the plugin registry, so their
         * implementations come from registered plugins.
         */
        @BindsInstance
        fun purchaseFlowFactory(factory: PurchaseFlowFragmentFactory): Builder

        @BindsInstance
        fun productUpdatesFactory(factory: PaymentProductUpdatesUseCase.Factory): Builder

        fun build(): PaymentOfferComponent
    }
}
