/*
 * Wires GoogleRechargeViewModel to a one-product PaymentsRepository proxy whose authorizePurchase
 * is supplied by each test. Analytics events with parameters are recorded, and a Logger fails the
 * test on any error while collecting warnings. Billing is a real Billing 4 client over
 * PlayStoreStandIn. Each test subscribes to states first, waits for the product list, and
 * subscribes a launcher that calls launchPurchaseFlow for each purchaseFlowRequests item; only
 * then does it call startPurchase. The results checked are the final state, the launch count in
 * the store, the orders authorized and the analytics recorded.
 */
package sns.payments.google.recharge

import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.android.billingclient.api.PlayStoreStandIn
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.observers.TestObserver
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.PaymentsRepository
import io.wondrous.sns.data.config.EconomyConfig
import io.wondrous.sns.data.economy.CurrencyAmount
import io.wondrous.sns.data.economy.SnsHostEconomy
import io.wondrous.sns.data.model.PaymentProduct
import io.wondrous.sns.data.rx.Resource
import io.wondrous.sns.economy.RechargeMenuSource
import io.wondrous.sns.economy.RechargePurchaseCanceledEvent
import io.wondrous.sns.logger.SnsLogger
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.tracking.AnalyticsEvent
import java.lang.reflect.Proxy
import logging.Logger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sns.economy.currency.CurrencyFormatter
import sns.economy.usecase.GetBalanceUseCase
import sns.payments.google.billing.SnsSkuType
import sns.payments.google.billing.SnsStartPurchaseParams
import sns.payments.google.billing4.SnsGoogleBilling4
import sns.payments.google.recharge.internal.AuthorizationException
import sns.payments.google.recharge.usecase.LoadProductsPageUseCase
import sns.payments.google.recharge.usecase.LoadProductsUseCase
import sns.payments.google.recharge.usecase.PurchaseConfirmUseCase
import sns.payments.google.recharge.usecase.PurchaseUpdatesUseCase

/**
 * A user taps a product on the Google recharge screen: the order is authorized, the store's
 * purchase sheet opens and is left (the store stand-in sells nothing), and the screen reaches its
 * Cancelled state for that product and order; the cancel is reported to analytics. A refused
 * order never reaches the store.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = StartupTestApp::class)
class GoogleRechargeCancelTest {

    /**
     * Resets the store after every test, so published skus and the launch count start clean in the
     * next one.
     */
    @After
    fun clear() = PlayStoreStandIn.reset()

    /**
     * Methods without parameters give the proxy null args, which are replaced by an empty array so
     * lambdas can index it.
     */
    private inline fun <reified T> proxy(crossinline answer: (String, Array<Any?>) -> Any?): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, args ->
            answer(method.name, args ?: emptyArray())
        } as T

    /**
     * Returns once count values have arrived, an error has arrived, or 30 seconds have passed;
     * tests that need a second state pass 2.
     */
    private fun <T> TestObserver<T>.awaitOnMain(count: Int = 1): TestObserver<T> {
        val until = System.currentTimeMillis() + 30_000
        while (valueCount() < count && errorCount() == 0 && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return this
    }

    /**
     * storeSku must equal the sku the tests publish to the store, or the launch would fail as an
     * unlisted product.
     */
    private val product = PaymentProduct(
        id = "credits_100", upsellText = null, humanReadableCost = "0,99 €",
        purchaseValue = CurrencyAmount("EUR", 0.99f), exchangeValue = CurrencyAmount("credits", 100f),
        active = true, purchasable = true, storeSku = "sku_credits_100"
    )
    /**
     * Every Logger.warn call lands here; the refused-authorization test reads the one warning
     * back.
     */
    private val warnings = mutableListOf<Throwable>()

    private fun viewModel(
        product: PaymentProduct,
        events: MutableList<Pair<AnalyticsEvent, Bundle>>,
        authorize: (String) -> Single<SnsStartPurchaseParams>
    ): GoogleRechargeViewModel {
        // the payments API: lists the product and authorizes each order for its store sku
        val repository = proxy<PaymentsRepository> { name, args ->
            when (name) {
                "getPaymentProductsResource" -> Observable.just<Resource<List<PaymentProduct>>>(Resource.Value(listOf(product), Resource.Type.Remote))
                "authorizePurchase" -> authorize(args[0] as String)
                else -> error("unexpected call $name")
            }
        }
        // Only logEventWithParams records anything, so events holds the parameterized analytics
        // calls and nothing else.
        val analytics = object : SnsLogger {
            override fun logEvent(event: AnalyticsEvent) = Unit
            override fun logEventWithParams(event: AnalyticsEvent, params: Bundle) { events += event to params }
            override fun logThrowable(t: Throwable) = Unit
        }
        val logger = object : Logger {
            // Any error log is turned into an AssertionError, so a flow that reports an error
            // fails the test instead of passing quietly.
            override fun error(t: Throwable) = throw AssertionError(t)
            override fun warn(t: Throwable) { warnings += t }
        }
        val billing = SnsGoogleBilling4.builder().setContext(ApplicationProvider.getApplicationContext()).build()
        val economy = proxy<SnsHostEconomy> { _, _ -> Observable.just(0L) }
        val config = proxy<ConfigRepository> { _, _ -> Observable.just(proxy<EconomyConfig> { _, _ -> null }) }
        val formatter = object : CurrencyFormatter {
            override fun format(amount: Long) = "$amount"
        }
        // The same LoadProductsUseCase instance is given to both the view model and
        // GoogleRechargeLogger.
        val products = LoadProductsUseCase(LoadProductsPageUseCase(repository, billing.client))
        return GoogleRechargeViewModel(
            repository, logger, billing, products,
            PurchaseUpdatesUseCase(billing.client, PurchaseConfirmUseCase(repository, billing.client)),
            GetBalanceUseCase(economy, formatter, config),
            GoogleRechargeLogger(analytics, products, RechargeMenuSource.UNKNOWN)
        )
    }

    @Test
    fun `a purchase left in the store sheet ends in the Cancelled state`() {
        // Reset at the start as well, so the launch count begins at zero even if an earlier test
        // class left state behind.
        PlayStoreStandIn.reset()
        PlayStoreStandIn.publish("sku_credits_100", "100 credits", 990_000, "EUR")
        val authorized = mutableListOf<String>()
        val events = mutableListOf<Pair<AnalyticsEvent, Bundle>>()
        // The lambda records each order id it is asked to authorize and returns purchase params
        // whose account id JSON carries that same id.
        val vm = viewModel(product, events) { orderId ->
            authorized += orderId
            Single.just(SnsStartPurchaseParams(SnsSkuType.INAPP, product.storeSku!!, """{"tmgOrderId":"$orderId"}"""))
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // states must be subscribed before startPurchase, or the Cancelled state would be emitted
        // with no one listening.
        val states = vm.states.test()
        val shown = vm.products.test().awaitOnMain()
        // the purchase flow screen launches each authorized purchase in the store
        val launches = vm.purchaseFlowRequests.flatMapCompletable { it.client.launchPurchaseFlow(activity, it.params) }.test()

        // single().single() requires one emitted list holding exactly one product, which is then
        // tapped.
        vm.startPurchase(shown.values().single().single())
        // single() also asserts that the cancelled purchase produced exactly one state.
        val state = states.awaitOnMain().values().single()

        // The cancel arrives as a state, so the launch itself must complete without error.
        launches.assertNoErrors()
        // The state names the store sku and the one order id that was authorized.
        assertEquals(GoogleRechargeState.Cancelled("sku_credits_100", authorized.single()), state)
        val (event, params) = events.single()
        // The analytics event is a RechargePurchaseCanceledEvent for the same order id.
        assertEquals(authorized.single(), (event as RechargePurchaseCanceledEvent).rechargePurchaseInfo.tmgOrderId)
        // The event's parameters carry the product id from the API, not the store sku.
        assertEquals("credits_100", params.getString("product_id"))
    }

    @Test
    fun `a second purchase left in the store sheet also ends in the Cancelled state`() {
        PlayStoreStandIn.publish("sku_credits_100", "100 credits", 990_000, "EUR")
        // the payments API authorizes each order with a plain account id, which names no order
        val vm = viewModel(product, mutableListOf()) {
            Single.just(SnsStartPurchaseParams(SnsSkuType.INAPP, product.storeSku!!, "account-7"))
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val states = vm.states.test()
        val shown = vm.products.test().awaitOnMain().values().single().single()
        val launches = vm.purchaseFlowRequests.flatMapCompletable { it.client.launchPurchaseFlow(activity, it.params) }.test()

        vm.startPurchase(shown)
        // The first cancel must complete before the pause, so the second tap starts a new
        // purchase.
        states.awaitOnMain()
        // taps closer than 2 s apart are one purchase
        Thread.sleep(2_100)
        vm.startPurchase(shown)
        // Waits until two states in total have arrived.
        states.awaitOnMain(2)

        launches.assertNoErrors()
        // Two flows reaching the store confirm that both taps were launched.
        assertEquals(2, PlayStoreStandIn.flowsLaunched.get())
        states.assertValues(GoogleRechargeState.Cancelled("sku_credits_100", null), GoogleRechargeState.Cancelled("sku_credits_100", null))
    }

    @Test
    fun `a refused order authorization ends in AuthorizationFailed without opening the store`() {
        // Authorization fails with an AuthorizationException that carries the order id it was
        // asked for.
        val vm = viewModel(product, mutableListOf()) { orderId ->
            Single.error(AuthorizationException(IllegalStateException("refused"), orderId))
        }
        val states = vm.states.test()
        // Subscribed directly, without launching, to prove that no purchase flow request is ever
        // emitted.
        val launches = vm.purchaseFlowRequests.test()
        vm.startPurchase(vm.products.test().awaitOnMain().values().single().single())

        // The cast fails the test if the single state is anything other than AuthorizationFailed.
        val state = states.awaitOnMain().values().single() as GoogleRechargeState.AuthorizationFailed
        // The warning logged for the refusal and the state carry the same order id.
        assertEquals(state.tmgOrderId, (warnings.single() as AuthorizationException).tmgOrderId)
        launches.assertNoValues()
        // No flow reached the store.
        assertEquals(0, PlayStoreStandIn.flowsLaunched.get())
    }
}
