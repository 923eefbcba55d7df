package sns.payments.offers

import android.content.Context
import dagger.BindsInstance
import dagger.Component
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.di.DataComponent
import mz.PaymentFlowDependencies
import sns.payments.data.PaymentProductUpdatesUseCase
import sns.payments.offers.icon.InstreamButtonExtension
import sns.payments.offers.push.PaymentOfferPushActivity
import sns.payments.offers.push.PaymentOfferPushExtension
import sns.payments.offers.tooltips.GiftButtonTooltipExtension
import sns.payments.offers.tooltips.RechargeButtonTooltipExtension
import sns.payments.purchase.PurchaseFlowFragmentFactory

@Component(modules = [PaymentOfferComponent.Module::class])
internal abstract class PaymentOfferComponent {

    abstract val offerExtension: OfferExtension

    abstract val offerContentExtension: OfferContentExtension

    abstract val offerOverlayExtension: OfferOverlayExtension

    abstract val paymentOfferPushExtension: PaymentOfferPushExtension

    abstract val rechargeButtonTooltipExtension: RechargeButtonTooltipExtension

    abstract val giftButtonTooltipExtension: GiftButtonTooltipExtension

    abstract val instreamButtonExtension: InstreamButtonExtension

    abstract fun inject(activity: PaymentOfferPushActivity)

    companion object

    @dagger.Module
    object Module

    /**
     * All six setters must be called before build(). Dagger's generated build() throws if an
     * instance binding is left unset.
     */
    @Component.Builder
    interface Builder {

        @BindsInstance
        fun application(context: Context): Builder

        @BindsInstance
        fun dataComponent(dataComponent: DataComponent): Builder

        @BindsInstance
        fun imageLoader(imageLoader: ImageLoader): Builder

        @BindsInstance
        fun paymentFlowDependencies(dependencies: PaymentFlowDependencies): Builder

        @BindsInstance
        fun purchaseFlowFactory(factory: PurchaseFlowFragmentFactory): Builder

        @BindsInstance
        fun productUpdatesFactory(factory: PaymentProductUpdatesUseCase.Factory): Builder

        fun build(): PaymentOfferComponent
    }
}
