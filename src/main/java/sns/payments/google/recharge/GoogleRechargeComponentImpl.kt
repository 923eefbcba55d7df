/*
 * Wires the Google recharge screens. The use cases are built lazily, once per component, and every
 * view model this component makes shares them. Each view model is made through a ViewModelProvider
 * on the requesting fragment's store, so a fragment that keeps its store gets the same model back.
 * The injectors returned by fragmentInjector, paymentsFactory and getViewModelFactory hold this
 * component and read its public members and view model methods when a fragment is injected.
 * Nothing is looked up in the live library component until a lazy property or a view model factory
 * first needs it.
 */
package sns.payments.google.recharge

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.PaymentsRepository
import io.wondrous.sns.data.economy.SnsHostEconomy
import io.wondrous.sns.di.SnsComponent
import io.wondrous.sns.economy.RechargeMenuSource
import io.wondrous.sns.logger.SnsLogger
import io.wondrous.sns.logger.SnsNoopLogger
import io.wondrous.sns.theme.NoopTheme
import io.wondrous.sns.theme.SnsTheme
import logging.Logger
import sns.economy.currency.CurrencyNumberFormatter
import sns.economy.usecase.GetBalanceUseCase
import sns.payments.data.PaymentProductUpdatesUseCase
import sns.payments.google.billing.SnsGoogleBilling
import sns.payments.google.recharge.datasource.PaymentsDataSource
import sns.payments.google.recharge.internal.GooglePaymentProductUpdates
import sns.payments.google.recharge.usecase.LoadProductsPageUseCase
import sns.payments.google.recharge.usecase.LoadProductsUseCase
import sns.payments.google.recharge.usecase.PurchaseConfirmUseCase
import sns.payments.google.recharge.usecase.PurchaseRecoveryUseCase
import sns.payments.google.recharge.usecase.PurchaseUpdatesUseCase
import sns.payments.purchase.PurchaseFlowFragmentFactory
import timber.log.Timber

/**
 * The Google recharge graph: the use cases on the [billing] client and the live library's payments
 * repository, made once per component (its scope), and the recharge view model of each injected
 * fragment, kept in that fragment's view model store. The repositories, the balance and the image
 * loader come from the live library's component [sns].
 */
internal class GoogleRechargeComponentImpl(
    private val billing: SnsGoogleBilling,
    private val sns: SnsComponent,
) : GoogleRechargeComponent() {

    private val paymentsRepository by lazy { sns.get(PaymentsRepository::class.java) }

    /**
     * runCatching catches any throwable from the lookup and falls back to the no-op logger, so a
     * missing logger binding does not stop the component from working.
     */
    private val snsLogger: SnsLogger by lazy { runCatching { sns.get(SnsLogger::class.java) }.getOrDefault(SnsNoopLogger) }

    /**
     * Errors go to the live library's logger, which is resolved on the first error; warnings only
     * go to Timber.
     */
    private val logger = object : Logger {
        override fun error(t: Throwable) = snsLogger.logThrowable(t)

        override fun warn(t: Throwable) = Timber.w(t)
    }

    /**
     * Shared by the product list view model, which pages with it directly, and by
     * loadProductsUseCase, which wraps it.
     */
    private val loadProductsPageUseCase by lazy { LoadProductsPageUseCase(paymentsRepository, billing.client) }

    private val loadProductsUseCase by lazy { LoadProductsUseCase(loadProductsPageUseCase) }

    private val confirmUseCase by lazy { PurchaseConfirmUseCase(paymentsRepository, billing.client) }

    /**
     * One instance per component, so every caller of getProductUpdatesUseCase and every injected
     * menu fragment gets the same product updates.
     */
    private val productUpdates by lazy { GooglePaymentProductUpdates(loadProductsUseCase) }

    private val purchaseFlowFragmentFactory = ProvideModule.providesPurchaseFlowFragment()

    val imageLoader: ImageLoader by lazy { sns.get(ImageLoader::class.java) }

    val rechargeMenuTheme: SnsTheme = NoopTheme

    val currencyNameProvider = ProvideModule.providesCurrencyName(R.string.sns_credits)

    /**
     * Unlike the lazy use cases, this makes a new recovery use case on each call, though every one
     * reuses the shared confirm use case.
     */
    override fun getPurchaseRecoveryUseCase() = PurchaseRecoveryUseCase(billing.client, confirmUseCase)

    override fun getProductUpdatesUseCase(): PaymentProductUpdatesUseCase = productUpdates

    override fun fragmentInjector() = FragmentInjector(this)

    override fun paymentsFactory() = GooglePaymentsInjector(this)

    override fun getViewModelFactory() = RechargeViewModelFactory(this)

    override fun getPurchaseFlowRouter() = PurchaseFlowRouter()

    override fun getPurchaseFlowFragmentFactory(): PurchaseFlowFragmentFactory = purchaseFlowFragmentFactory

    override fun activityComponentFactory() = object : ActivityComponent.Factory {}

    /**
     * Makes a new balance use case on each call and looks up the host economy and the config
     * repository again each time, so each view model gets its own.
     */
    private fun balanceUseCase() = GetBalanceUseCase(
        sns.get(SnsHostEconomy::class.java),
        CurrencyNumberFormatter(),
        sns.get(ConfigRepository::class.java)
    )

    /**
     * The product list of [owner] (pages of the catalog with the store's prices), made on its
     * first request.
     */
    fun paymentsViewModel(owner: ViewModelStoreOwner): GooglePaymentsViewModel {
        // Builds a GooglePaymentsViewModel whatever class is asked for; the unchecked cast holds
        // because the provider below only asks for that class.
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = GooglePaymentsViewModel(
                PaymentsDataSource.Factory(R.string.sns_credits, loadProductsPageUseCase),
                balanceUseCase(),
            ) as T
        }
        // The provider returns the model already in the owner's store when there is one, so the
        // factory runs, and the balance lookup with it, only on the owner's first request.
        return ViewModelProvider(owner, factory)[GooglePaymentsViewModel::class.java]
    }

    /**
     * The recharge view model of [owner], made on its first request; its purchases are logged with
     * the menu [source].
     */
    fun rechargeViewModel(owner: ViewModelStoreOwner, source: RechargeMenuSource?): GoogleRechargeViewModel {
        // The source is captured only when the model is first made. A later call for the same
        // owner with a different source gets the existing model, still logging with the first
        // source.
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = GoogleRechargeViewModel(
                paymentsRepository,
                logger,
                billing,
                loadProductsUseCase,
                PurchaseUpdatesUseCase(billing.client, confirmUseCase),
                balanceUseCase(),
                GoogleRechargeLogger(snsLogger, loadProductsUseCase, source),
            ) as T
        }
        return ViewModelProvider(owner, factory)[GoogleRechargeViewModel::class.java]
    }
}
