/*
 * Builds GooglePaymentsViewModel from a PaymentsRepository proxy, a real Billing 4 client, an
 * economy proxy that always reports 1250 and a plain formatter. The test then reads the paged
 * product list, the empty-state flag, the balance text and the load errors. Paging and billing
 * results reach the main thread, so awaitOnMain alternates idling the main looper with short
 * sleeps. Three products are served, one of them not purchasable, and only the two purchasable
 * ones are expected, in their original order.
 */
package sns.payments.google.recharge

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import de.renmezo.calrivex.R
import io.reactivex.Observable
import io.reactivex.observers.TestObserver
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.PaymentsRepository
import io.wondrous.sns.data.config.EconomyConfig
import io.wondrous.sns.data.economy.CurrencyAmount
import io.wondrous.sns.data.economy.SnsHostEconomy
import io.wondrous.sns.data.model.PaymentProduct
import io.wondrous.sns.data.model.payments.PaymentType
import io.wondrous.sns.data.rx.Resource
import io.wondrous.sns.startup.StartupTestApp
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sns.economy.currency.CurrencyFormatter
import sns.economy.usecase.GetBalanceUseCase
import sns.payments.google.billing4.SnsGoogleBilling4
import sns.payments.google.recharge.datasource.PaymentsDataSource
import sns.payments.google.recharge.usecase.LoadProductsPageUseCase

/**
 * The recharge menu's Google product list: the products the payments API lists for Google Play,
 * of which only purchasable ones are shown, with the balance above them.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = StartupTestApp::class)
class GoogleProductListTest {

    /**
     * Methods without parameters give the proxy a null args array, which is replaced by an empty
     * one so the answer lambdas can index it without a null check.
     */
    private inline fun <reified T> proxy(crossinline answer: (String, Array<Any?>) -> Any?): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, args ->
            answer(method.name, args ?: emptyArray())
        } as T

    /**
     * Only the id, credit amount, cost text and purchasable flag vary; the store sku is always
     * "sku_" followed by the id.
     */
    private fun product(id: String, credits: Float, cost: String, purchasable: Boolean) = PaymentProduct(
        id = id,
        upsellText = null,
        humanReadableCost = cost,
        purchaseValue = CurrencyAmount("EUR", 0.99f),
        exchangeValue = CurrencyAmount("credits", credits),
        active = true,
        purchasable = purchasable,
        storeSku = "sku_$id"
    )

    /**
     * requested collects the PaymentType passed to each product request, so a test can check which
     * store the list was asked for.
     */
    private fun viewModel(products: Observable<Resource<List<PaymentProduct>>>, requested: MutableList<PaymentType>): GooglePaymentsViewModel {
        val repository = proxy<PaymentsRepository> { name, args ->
            check(name == "getPaymentProductsResource") { "unexpected call $name" }
            requested += args[0] as PaymentType
            products
        }
        val billing = SnsGoogleBilling4.builder().setContext(ApplicationProvider.getApplicationContext()).build()
        val economy = proxy<SnsHostEconomy> { _, _ -> Observable.just(1250L) }
        // The config proxy returns an EconomyConfig proxy that answers null to every call.
        val config = proxy<ConfigRepository> { _, _ -> Observable.just(proxy<EconomyConfig> { _, _ -> null }) }
        val formatter = object : CurrencyFormatter {
            override fun format(amount: Long) = "$amount credits"
        }
        val pageUseCase = LoadProductsPageUseCase(repository, billing.client)
        return GooglePaymentsViewModel(
            PaymentsDataSource.Factory(R.string.sns_credits, pageUseCase),
            GetBalanceUseCase(economy, formatter, config)
        )
    }

    /**
     * Returns once count values have arrived, any error has arrived, or 30 seconds have passed,
     * leaving the assertion to report a timeout.
     */
    private fun <T> TestObserver<T>.awaitOnMain(count: Int = 1): TestObserver<T> {
        val until = System.currentTimeMillis() + 30_000
        while (valueCount() < count && errorCount() == 0 && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return this
    }

    @Test
    fun `the list shows the purchasable Google products from the API`() {
        val requested = mutableListOf<PaymentType>()
        val api = Observable.just<Resource<List<PaymentProduct>>>(
            Resource.Value(
                listOf(
                    product("credits_100", 100f, "0,99 €", purchasable = true),
                    product("credits_retired", 50f, "0,49 €", purchasable = false),
                    product("credits_500", 500f, "4,99 €", purchasable = true)
                ),
                Resource.Type.Remote
            )
        )
        val vm = viewModel(api, requested)
        // Subscribed before the list loads, so it sees the state computed from the first page.
        val empty = vm.contentState.test()
        val list = vm.pagedProducts.test().awaitOnMain()

        // snapshot() of the last emitted paged list gives the items loaded so far.
        val shown = list.values().last().snapshot()
        // credits_retired is missing because it is not purchasable; the other two keep the API's
        // order.
        assertEquals(listOf("credits_100", "credits_500"), shown.map { it!!.product.id })
        // The currency name is the string resource passed to PaymentsDataSource.Factory.
        assertEquals(R.string.sns_credits, shown.first()!!.currencyName)
        assertEquals(PaymentType.GOOGLE, requested.first())
        // false here means the list is not empty.
        empty.awaitOnMain().assertValue(false)
        vm.balanceText.test().awaitOnMain().assertValue("1250 credits")
    }

    @Test
    fun `a failing product request is reported as a load error`() {
        // The product request fails immediately with an IllegalStateException.
        val vm = viewModel(Observable.error(IllegalStateException("offline")), mutableListOf())
        val errors = vm.loadErrors.test()
        // the failed load hands no page to the list; the screen learns of it from loadErrors
        vm.pagedProducts.test()
        // Exactly one load error is expected for the single failed request.
        errors.awaitOnMain().assertValueCount(1)
    }
}
