package sns.payments.offers

import android.content.Context
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.TmgSettingsRepository
import io.wondrous.sns.data.di.DataComponent
import sns.payments.data.PaymentProductUpdatesUseCase
import sns.payments.offers.push.PaymentOfferPushActivity
import sns.payments.offers.push.PaymentOfferPushDestinationAdapter
import sns.payments.offers.push.PaymentOfferPushExtension
import sns.payments.offers.push.PaymentOfferPushHandler
import sns.payments.purchase.PurchaseFlowFragmentFactory

/**
 * The payment offers' graph built from the instances its [Builder] binds: the offer push (its
 * destination and handler) and the live library's settings kept on the device (the settings file of
 * its data component).
 */
internal class DaggerPaymentOfferComponent private constructor(private val context: Context) : PaymentOfferComponent() {

    override val paymentOfferPushExtension by lazy {
        PaymentOfferPushExtension(PaymentOfferPushDestinationAdapter(), PaymentOfferPushHandler(context))
    }

    private val settingsRepository by lazy {
        TmgSettingsRepository(context.getSharedPreferences("sns_live_settings", Context.MODE_PRIVATE))
    }

    override fun inject(activity: PaymentOfferPushActivity) {
        activity.settingsRepository = settingsRepository
    }

    class Builder internal constructor() : PaymentOfferComponent.Builder {
        private var application: Context? = null
        private var dataComponent: DataComponent? = null
        private var imageLoader: ImageLoader? = null
        private var purchaseFlowFactory: PurchaseFlowFragmentFactory? = null
        private var productUpdatesFactory: PaymentProductUpdatesUseCase.Factory? = null

        override fun application(context: Context) = apply { application = context }

        override fun dataComponent(dataComponent: DataComponent) = apply { this.dataComponent = dataComponent }

        override fun imageLoader(imageLoader: ImageLoader) = apply { this.imageLoader = imageLoader }

        override fun purchaseFlowFactory(factory: PurchaseFlowFragmentFactory) = apply { purchaseFlowFactory = factory }

        override fun productUpdatesFactory(factory: PaymentProductUpdatesUseCase.Factory) = apply { productUpdatesFactory = factory }

        override fun build(): PaymentOfferComponent {
            checkNotNull(dataComponent) { "dataComponent must be set" }
            checkNotNull(imageLoader) { "imageLoader must be set" }
            checkNotNull(purchaseFlowFactory) { "purchaseFlowFactory must be set" }
            checkNotNull(productUpdatesFactory) { "productUpdatesFactory must be set" }
            return DaggerPaymentOfferComponent(checkNotNull(application) { "application must be set" })
        }
    }

    companion object {
        fun builder() = Builder()
    }
}
