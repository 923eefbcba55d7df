/*
 * Exercises the Billing 4 client wrapper against PlayStoreStandIn, which is reset and seeded with
 * one in-app product before each test and reset again after it. Launching the listed product
 * completes but reports a user cancel and leaves nothing owned. Launching an unlisted product
 * fails before any purchase flow reaches the store. An owned purchase exposes its order id and can
 * be consumed only once. Each call is subscribed first and then driven to completion by idling the
 * main looper.
 */
package sns.payments.google.billing4

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.android.billingclient.api.PlayStoreStandIn
import io.wondrous.sns.startup.StartupTestApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sns.payments.google.billing.SnsBillingException
import sns.payments.google.billing.SnsPurchase
import sns.payments.google.billing.SnsSkuType
import sns.payments.google.billing.SnsStartPurchaseParams
import sns.payments.google.recharge.utils.parseTmgOrderId

@RunWith(AndroidJUnit4::class)
@Config(application = StartupTestApp::class)
class GooglePurchaseAttemptTest {

    /**
     * JUnit creates a new instance of the class for each test, so each test gets its own billing
     * wrapper.
     */
    private val billing = SnsGoogleBilling4.builder()
        .setContext(ApplicationProvider.getApplicationContext())
        .setLoggingEnabled(true)
        .build()

    @Before
    fun store() {
        PlayStoreStandIn.reset()
        PlayStoreStandIn.publish("sns_credits_100", "100 credits", 990_000, "EUR")
    }

    @After
    fun clear() = PlayStoreStandIn.reset()

    /**
     * Billing callbacks are posted to the main looper, so results appear only after this runs.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun `a purchase attempt ends cancelled and buys nothing`() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Subscribing to purchase updates before launching ensures the cancel update is captured.
        val updates = billing.client.observePurchaseUpdates().test()

        // The third parameter is a JSON object that carries the order id for the purchase.
        val launch = billing.client.launchPurchaseFlow(
            activity,
            SnsStartPurchaseParams(SnsSkuType.INAPP, "sns_credits_100", """{"tmgOrderId":"order-1"}""")
        ).test()
        idle()

        launch.assertComplete()
        // flowsLaunched counts purchase flows that reached the store, so 1 shows that the sheet
        // was opened.
        assertEquals(1, PlayStoreStandIn.flowsLaunched.get())
        val update = updates.values().single()
        assertNull(update.purchases)
        assertTrue(update.exception is SnsBillingException.UserCancelled)
        // The cancel exception carries the launch parameters, which lets a listener tell which sku
        // was cancelled.
        assertEquals("sns_credits_100", update.exception!!.params!!.sku)

        val owned = billing.client.getPurchases(SnsSkuType.INAPP).test()
        idle()
        owned.assertValue(emptyList())
    }

    @Test
    fun `a product the store does not list cannot be bought`() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val launch = billing.client.launchPurchaseFlow(
            activity,
            SnsStartPurchaseParams(SnsSkuType.INAPP, "sns_credits_unknown", "{}")
        ).test()
        idle()

        launch.assertError { it is SnsBillingException.ItemUnavailable }
        // A count of zero shows that the unlisted sku was rejected before any flow was launched.
        assertEquals(0, PlayStoreStandIn.flowsLaunched.get())
    }

    @Test
    fun `an owned purchase is read with its order and consumed once`() {
        // Seeds an owned purchase with token "token-1" and an account id holding an order id as
        // JSON.
        PlayStoreStandIn.owned("sns_credits_100", "token-1", """{"tmgOrderId":"order-7"}""")

        val owned = billing.client.getPurchases(SnsSkuType.INAPP).test()
        idle()
        val purchase = owned.values().single().single()
        assertEquals(SnsPurchase.State.PURCHASED, purchase.purchaseState)
        assertEquals("order-7", purchase.obfuscatedAccountId!!.parseTmgOrderId())

        val first = billing.client.consume("token-1").test()
        idle()
        first.assertComplete()
        // Consuming the same token a second time must fail, with an Unknown error whose message
        // ends with the store's error code.
        val again = billing.client.consume("token-1").test()
        idle()
        again.assertError { it is SnsBillingException.Unknown && it.message.endsWith("errorCode=8") }
    }
}
