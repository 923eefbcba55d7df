/*
 * Seeds PlayStoreStandIn with three owned in-app purchases: a purchased one with a recharge order,
 * a pending one with an order, and one with no account id. It then runs PurchaseUpdatesUseCase
 * over a real Billing 4 client and a repository proxy that answers only confirmPurchase.
 * Subscribing to consumableObservation starts the handling of owned purchases. The main looper is
 * idled until a state arrives. The test then expects one Success for the paid token, one confirm
 * request with its order and sku, and the other two purchases still owned.
 */
package sns.payments.google.recharge

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PlayStoreStandIn
import io.reactivex.Completable
import io.wondrous.sns.data.PaymentsRepository
import io.wondrous.sns.data.model.SnsIapPurchaseConfirmRequest
import io.wondrous.sns.startup.StartupTestApp
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sns.payments.google.billing.SnsSkuType
import sns.payments.google.billing4.SnsGoogleBilling4
import sns.payments.google.recharge.usecase.PurchaseConfirmUseCase
import sns.payments.google.recharge.usecase.PurchaseUpdatesUseCase

/**
 * Purchases the store reports as owned when the recharge flow starts are confirmed: a completed
 * purchase made for a recharge order is confirmed to the payments API, consumed and reported as a
 * success; a pending one, or one
 * without a recharge order, is left alone.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = StartupTestApp::class)
class OwnedPurchasesConfirmTest {

    @After
    fun clear() = PlayStoreStandIn.reset()

    @Test
    fun `an owned recharge purchase is confirmed, consumed once and reported, pending and foreign ones are kept`() {
        PlayStoreStandIn.reset()
        // The account id JSON carries the recharge order "order-1"; the purchase uses the default
        // state.
        PlayStoreStandIn.owned("sns_credits_100", "token-paid", """{"tmgOrderId":"order-1"}""")
        // Passing PENDING makes this purchase one that must not be confirmed or consumed.
        PlayStoreStandIn.owned("sns_credits_100", "token-pending", """{"tmgOrderId":"order-2"}""", Purchase.PurchaseState.PENDING)
        // A null account id means the purchase carries no recharge order at all.
        PlayStoreStandIn.owned("sns_credits_500", "token-foreign", null)

        val client = SnsGoogleBilling4.builder().setContext(ApplicationProvider.getApplicationContext()).build().client
        val confirmed = mutableListOf<SnsIapPurchaseConfirmRequest>()
        // The check makes any repository call other than confirmPurchase fail, so the flow is
        // limited to confirming.
        val repository = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PaymentsRepository::class.java)) { _, m, args ->
            check(m.name == "confirmPurchase") { "no other payments API call expected: ${m.name}" }
            confirmed += args[0] as SnsIapPurchaseConfirmRequest
            // Every confirm completes at once, so the paid purchase goes on to be consumed.
            Completable.complete()
        } as PaymentsRepository
        val states = PurchaseUpdatesUseCase(client, PurchaseConfirmUseCase(repository, client)).consumableObservation.test()

        val until = System.currentTimeMillis() + 20_000
        // Stops at the first state or after 20 seconds.
        while (states.valueCount() == 0 && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        // single() also asserts that only one of the three purchases produced a state.
        val success = states.values().single() as GoogleRechargeState.Success
        assertEquals("token-paid", success.purchase.purchaseToken)
        // Exactly one confirm request was sent, naming order-1 and the store sku of the paid
        // purchase.
        assertEquals(listOf("order-1" to "sns_credits_100"), confirmed.map { it.saleOrderRequest.tmgOrderId to it.storeSku })
        // Owned purchases are read again after the flow; the consumed token must be gone.
        val left = client.getPurchases(SnsSkuType.INAPP).test()
        shadowOf(Looper.getMainLooper()).idle()
        // The two remaining tokens are listed in the order they were seeded.
        assertEquals(listOf("token-pending", "token-foreign"), left.values().single().map { it.purchaseToken })
    }
}
