/*
 * Builds a PaymentsRepository through the same wiring the data component uses and runs it against
 * an SnsLiveStandInServer seeded with one user holding 10 credits and one product. The wiring is a
 * DefaultTmgApi whose OkHttp client signs every request with an OAuthInterceptor for session-1.
 * Each test drives the repository's Rx results with blocking calls, then checks the server's side,
 * such as the user's balance and the orders it recorded. JUnit makes a new instance per test, so
 * each test gets a freshly started and seeded server, and tearDown closes it.
 */
package io.wondrous.sns.data

import androidx.test.core.app.ApplicationProvider
import com.selvetor.config.di.builder
import io.wondrous.sns.api.tmg.DefaultTmgApi
import io.wondrous.sns.api.tmg.TmgApiConfig
import io.wondrous.sns.api.tmg.di.AppCharacteristics
import io.wondrous.sns.api.tmg.economy.config.TmgEconomyConfig
import io.wondrous.sns.data.di.DefaultTmgDataComponent
import io.wondrous.sns.data.economy.CurrencyAmount
import io.wondrous.sns.data.exception.IAPUnrecoverablePaymentException
import io.wondrous.sns.data.model.SnsIapPurchaseConfirmRequest
import io.wondrous.sns.data.model.SnsIapSaleOrderRequest
import io.wondrous.sns.data.model.payments.PaymentType
import io.wondrous.sns.oauth.OAuthConfigData
import io.wondrous.sns.oauth.OAuthExchangeSessionProvider
import io.wondrous.sns.oauth.OAuthInterceptor
import io.wondrous.sns.standin.SnsLiveStandInServer
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sns.payments.google.billing.SnsSkuType
import sns.payments.google.recharge.internal.AuthorizationException

/** The live library's payments repository as its data component makes it, against the stand-in payments API. */
@RunWith(RobolectricTestRunner::class)
class TmgPaymentsRepositoryTest {

    /**
     * User u1 is registered with session token session-1, the same string the interceptor below
     * sends. Product p-100 costs 9.9 EUR, exchanges for 100 credits and has store SKU credits_100;
     * the expected values in the tests derive from these numbers.
     */
    private val server = SnsLiveStandInServer().start().apply {
        addUser("u1", "session-1", "Ann", credits = 10)
        addPaymentProduct("p-100", "100 Credits", 9.9f, "EUR", 100, "credits_100")
    }

    /**
     * The repository is taken from a full DefaultTmgDataComponent, so it goes through the
     * component's own config component, no-op tracker and channel token manager.
     */
    private val payments: PaymentsRepository = run {
        val api = DefaultTmgApi(
            AppCharacteristics("sns", 1, "de.renmezo.calrivex", null),
            object : TmgApiConfig {
                override val baseUrl = server.realtimeUrl
                override val apiKey2 = server.apiUrl
            },
            object : TmgEconomyConfig {
                override val apiBaseUrl = server.apiUrl
                override val apiKey = server.apiUrl
            },
            OkHttpClient.Builder()
                .addInterceptor(OAuthInterceptor(OAuthConfigData("secret", server.oauthUrl), object : OAuthExchangeSessionProvider {
                    override fun sessionToken() = "session-1"
                    override fun invalidateSession() {}
                }))
                .build()
        )
        // Robolectric supplies the Application context that the component and VPaasAppSpecifics
        // need.
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        DefaultTmgDataComponent(api, app, de.calrivex.vpaas.VPaasAppSpecifics(app, io.wondrous.sns.data.model.AppDefinitionData("sns", "sns", "Test", "1")),
            com.selvetor.config.di.TmgConfigComponent.builder().configApi(api.configApi()).tracker(io.wondrous.sns.tracker.NoopSnsTracker()).build(),
            com.meetme.broadcast.data.tokens.AsyncChannelTokenManager(com.meetme.broadcast.data.tokens.LruChannelTokenManager(), com.meetme.broadcast.data.tokens.LazyChannelTokenProducer())
        ).payments()
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun theCatalogIsReadAcrossItsPagesAndKeptInMemory() {
        (1..60).forEach { server.addPaymentProduct("p-x$it", "Pack $it", 1f, "EUR", it, "pack_$it") }
        // The 60 extra packs plus p-100 make 61, so the count shows that every product was read,
        // not just a first batch; p-100 comes first and pack_60 last, in the order they were
        // added.
        val products = payments.getPaymentProducts(PaymentType.GOOGLE).blockingFirst()
        assertEquals(61, products.size)
        val first = products.first()
        assertEquals("p-100", first.id)
        // The purchase value is the price in its own currency; the exchange value is the credit
        // amount, in a currency named credits.
        assertEquals(CurrencyAmount("EUR", 9.9f), first.purchaseValue)
        assertEquals(CurrencyAmount("credits", 100f), first.exchangeValue)
        assertEquals("credits_100", first.storeSku)
        assertEquals("pack_60", products.last().storeSku)

        // within the catalog's cache time a product added at the server isn't fetched
        server.addPaymentProduct("p-new", "New", 1f, "EUR", 1, "new")
        // Still 61 rather than 62, because the second call is answered from memory and p-new is
        // never fetched.
        assertEquals(61, payments.getPaymentProducts(PaymentType.GOOGLE).blockingFirst().size)
    }

    @Test
    fun anOpenedOrderIsConfirmedOnlyWithTheStoresReceiptForItsProduct() {
        // Authorizing order-1 for p-100 returns the store's purchase params: an in-app SKU equal
        // to the product's store SKU, plus the order id carried as tmgOrderId inside a JSON
        // string.
        val params = payments.authorizePurchase("order-1", "p-100").blockingGet()
        assertEquals(SnsSkuType.INAPP, params.skuType)
        assertEquals("credits_100", params.sku)
        assertEquals("order-1", JSONObject(params.obfuscatedAccountId).getString("tmgOrderId"))

        // A receipt listing another SKU is refused with an unrecoverable payment error, and no
        // credits are granted, so the balance stays at the seeded 10.
        payments.confirmPurchase(confirm("order-1", "other_sku")).test().awaitDone(5, TimeUnit.SECONDS)
            .assertError(IAPUnrecoverablePaymentException::class.java)
        assertEquals(10L, server.balance("u1"))

        // With the matching SKU the order completes: 10 + 100 credits = 110, and the server
        // records order-1 as p-100:completed.
        payments.confirmPurchase(confirm("order-1", "credits_100")).blockingAwait()
        assertEquals(110L, server.balance("u1"))
        assertEquals(mapOf("order-1" to "p-100:completed"), server.paymentOrders("u1"))
    }

    @Test
    fun aRefusedAuthorizationFailsWithItsOrder() {
        // An unknown product makes authorization fail with an AuthorizationException that still
        // carries order-2, and the server records no order for u1.
        payments.authorizePurchase("order-2", "p-unknown").test().awaitDone(5, TimeUnit.SECONDS)
            .assertError { it is AuthorizationException && it.tmgOrderId == "order-2" }
        assertEquals(emptyMap<String, String>(), server.paymentOrders("u1"))
    }

    /**
     * Builds a confirm request for PaymentType.GOOGLE whose receipt is JSON holding orderId
     * GPA.<orderId> and a productIds array with the one SKU. The same SKU is also passed beside
     * the sale order, and the last argument is null.
     */
    private fun confirm(orderId: String, sku: String): SnsIapPurchaseConfirmRequest {
        val receipt = JSONObject().put("orderId", "GPA.$orderId").put("productIds", org.json.JSONArray().put(sku)).toString()
        return SnsIapPurchaseConfirmRequest(SnsIapSaleOrderRequest(orderId, "GPA.$orderId", receipt, "de.renmezo.calrivex", PaymentType.GOOGLE), sku, null)
    }
}
