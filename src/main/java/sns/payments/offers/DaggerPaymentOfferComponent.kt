/*
 * Builds the payment offer screens' dependencies by hand from five values that the Builder must
 * receive before build. The shared objects are lazy and made once per component on first use: the
 * push extension, the settings repository, the product updates for each menu source, the tooltip
 * products and the extensions. Each fragment factory returns a new injector for each fragment, and
 * that injector fills the fragment's fields. Content and icon view models come from a
 * ViewModelProvider on the fragment itself, so a fragment that keeps its store keeps its model.
 * The single-item and modal flows each get product updates created for their own menu source.
 */
package sns.payments.offers

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import com.meetme.util.androidx.lifecycle.toViewModelFactory
import de.renmezo.calrivex.R
import io.wondrous.sns.economy.RechargeMenuSource
import io.wondrous.sns.theme.NoopTheme
import javax.inject.Provider
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.TmgSettingsRepository
import io.wondrous.sns.data.di.DataComponent
import sns.payments.data.PaymentProductUpdatesUseCase
import sns.payments.offers.icon.InStreamIconComponent
import sns.payments.offers.icon.InStreamIconFragment
import sns.payments.offers.icon.InStreamIconViewModel
import sns.payments.offers.icon.InstreamButtonExtension
import sns.payments.offers.modal.ModalContentComponent
import sns.payments.offers.modal.ModalContentFragment
import sns.payments.offers.modal.ModalContentViewModel
import sns.payments.offers.modal.ModalTriggerUseCase
import sns.payments.offers.push.PaymentOfferPushActivity
import sns.payments.offers.push.PaymentOfferPushDestinationAdapter
import sns.payments.offers.push.PaymentOfferPushExtension
import sns.payments.offers.push.PaymentOfferPushHandler
import sns.payments.offers.sirm.SirmContentComponent
import sns.payments.offers.sirm.SirmContentFragment
import sns.payments.offers.sirm.SirmContentViewModel
import sns.payments.offers.tooltips.GiftButtonTooltipExtension
import sns.payments.offers.tooltips.OfferTooltipProductsUseCase
import sns.payments.offers.tooltips.RechargeButtonTooltipExtension
import sns.payments.purchase.PurchaseFlowFragmentFactory

/**
 * The payment offers' graph built from the instances its [Builder] binds: the offer push (its
 * destination and handler), the live library's settings kept on the device (the settings file of
 * its data component), and the single-item recharge offer (its trigger and its content, on the
 * products of that menu source and its purchase flow), the offer modal (its trigger, content and
 * the in-stream icon that opens it) and the offer tooltips of the chat input and gift menu.
 */
internal class DaggerPaymentOfferComponent private constructor(
    private val context: Context,
    private val dataComponent: DataComponent,
    private val imageLoader: ImageLoader,
    private val purchaseFlowFactory: PurchaseFlowFragmentFactory,
    private val productUpdatesFactory: PaymentProductUpdatesUseCase.Factory,
) : PaymentOfferComponent() {

    override val paymentOfferPushExtension by lazy {
        PaymentOfferPushExtension(PaymentOfferPushDestinationAdapter(), PaymentOfferPushHandler(context))
    }

    /**
     * One repository over a private preferences file named sns_live_settings. The push activity,
     * the modal trigger use cases and the tooltip products all share this instance.
     */
    private val settingsRepository by lazy {
        TmgSettingsRepository(context.getSharedPreferences("sns_live_settings", Context.MODE_PRIVATE))
    }

    /**
     * The push activity gets the same lazy settings instance that the offer use cases read.
     */
    override fun inject(activity: PaymentOfferPushActivity) {
        activity.settingsRepository = settingsRepository
    }

    /**
     * Created once and shared by the single-item trigger and content, so both see the same product
     * updates for the PAYMENT_OFFER_SIRM source.
     */
    private val sirmProductUpdates by lazy { productUpdatesFactory.create(RechargeMenuSource.PAYMENT_OFFER_SIRM) }

    /**
     * The fragment passed to create is not used; inject sets the fields on the fragment it is
     * given.
     */
    override fun sirmTriggerComponentFactory() = object : SirmTriggerComponent.Factory {
        override fun create(fragment: PaymentOfferSirmTriggerFragment) = object : SirmTriggerComponent {
            override fun inject(fragment: PaymentOfferSirmTriggerFragment) {
                fragment.paymentUpdates = sirmProductUpdates
                fragment.configRepository = dataComponent.config()
            }
        }
    }

    override fun sirmContentFactory() = object : SirmContentComponent.Factory {
        override fun create(fragment: SirmContentFragment) = object : SirmContentComponent() {
            override fun inject(fragment: SirmContentFragment) {
                // The product id must be in the fragment's arguments under the dialog's key.
                // requireArguments throws when there are no arguments, and !! throws when the key
                // is absent.
                val productId = fragment.requireArguments().getString(PaymentOfferSirmDialog.ARG_PRODUCT_ID)!!
                // The Provider runs only when the fragment's store has no SirmContentViewModel
                // yet, so a fragment that keeps its store keeps the model from its first
                // injection.
                fragment.sirmViewModel = ViewModelProvider(fragment, Provider {
                    SirmContentViewModel(productId, R.string.sns_credits, sirmProductUpdates)
                }.toViewModelFactory())[SirmContentViewModel::class.java]
                fragment.theme = NoopTheme
                fragment.imageLoader = imageLoader
                fragment.purchaseFlowFactory = purchaseFlowFactory
                fragment.rechargeMenuSource = RechargeMenuSource.PAYMENT_OFFER_SIRM
            }
        }
    }

    /**
     * Shared by the modal content and the in-stream icon, so both read the same products for the
     * PAYMENT_OFFER_MODAL source.
     */
    private val modalProductUpdates by lazy { productUpdatesFactory.create(RechargeMenuSource.PAYMENT_OFFER_MODAL) }

    /**
     * This object is made with the component rather than lazily, but it builds nothing until a
     * trigger fragment is injected.
     */
    override val offerContentExtension = object : OfferContentExtension {
        override fun newComponentBuilder(fragment: PaymentOfferModalTriggerFragment) = object : OfferContentExtension.ModalTriggerComponent {
            override fun inject(fragment: PaymentOfferModalTriggerFragment) {
                // The trigger use case gets the factory rather than modalProductUpdates, and each
                // inject makes a new use case.
                fragment.useCase = ModalTriggerUseCase(dataComponent.config(), productUpdatesFactory, RechargeMenuSource.PAYMENT_OFFER_MODAL, settingsRepository)
            }
        }
    }

    override fun modalContentFactory() = object : ModalContentComponent.Factory {
        override fun create(fragment: ModalContentFragment) = object : ModalContentComponent() {
            override fun inject(fragment: ModalContentFragment) {
                // Here the argument key is a literal rather than a dialog constant. If it is
                // missing, the fragment's injection fails as it does in the single-item content.
                val productId = fragment.requireArguments().getString("args:product_id")!!
                fragment.modalViewModel = ViewModelProvider(fragment, Provider {
                    ModalContentViewModel(productId, R.string.sns_credits, modalProductUpdates)
                }.toViewModelFactory())[ModalContentViewModel::class.java]
                fragment.theme = NoopTheme
                fragment.imageLoader = imageLoader
                fragment.purchaseFlowFactory = purchaseFlowFactory
                fragment.rechargeMenuSource = RechargeMenuSource.PAYMENT_OFFER_MODAL
            }
        }
    }

    override fun inStreamIconComponentFactory() = object : InStreamIconComponent.Factory {
        override fun create(fragment: InStreamIconFragment) = object : InStreamIconComponent() {
            override fun inject(fragment: InStreamIconFragment) {
                // Built on the modal's shared product updates, so the icon offers the same
                // products as the modal content it opens.
                fragment.viewModel = ViewModelProvider(fragment, Provider {
                    InStreamIconViewModel(dataComponent.config(), modalProductUpdates)
                }.toViewModelFactory())[InStreamIconViewModel::class.java]
                fragment.imageLoader = imageLoader
                fragment.theme = NoopTheme
            }
        }
    }

    override val instreamButtonExtension by lazy { InstreamButtonExtension() }

    /**
     * One tooltip products use case backs both tooltip extensions below, so the gift and recharge
     * tooltips share its state and its settings.
     */
    private val offerTooltipProducts by lazy {
        OfferTooltipProductsUseCase(dataComponent.config(), productUpdatesFactory, settingsRepository)
    }

    override val giftButtonTooltipExtension by lazy { GiftButtonTooltipExtension(offerTooltipProducts) }

    override val rechargeButtonTooltipExtension by lazy { RechargeButtonTooltipExtension(offerTooltipProducts) }

    /**
     * Each setter returns the builder for chaining, and calling a setter twice keeps the last
     * value.
     */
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

        /**
         * checkNotNull runs in parameter order, so build throws an IllegalStateException naming
         * the first value still unset; all five setters are required.
         */
        override fun build(): PaymentOfferComponent {
            return DaggerPaymentOfferComponent(
                checkNotNull(application) { "application must be set" },
                checkNotNull(dataComponent) { "dataComponent must be set" },
                checkNotNull(imageLoader) { "imageLoader must be set" },
                checkNotNull(purchaseFlowFactory) { "purchaseFlowFactory must be set" },
                checkNotNull(productUpdatesFactory) { "productUpdatesFactory must be set" },
            )
        }
    }

    companion object {
        /**
         * Each call returns a new, empty builder.
         */
        fun builder() = Builder()
    }
}
