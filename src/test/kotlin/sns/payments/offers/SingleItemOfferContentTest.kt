/*
 * Checks SirmContentViewModel's streams for a product with a single-item offer and for one
 * without. offerFor builds three things: a payments repository proxy that answers every call with
 * the same two products, a billing client over the Robolectric context, and the loading use cases.
 * Products pass from the repository through LoadProductsPageUseCase, LoadProductsUseCase and
 * GooglePaymentProductUpdates to the view model. Each stream is read with blockingFirst under a
 * timeout, so a stream that never emits fails the test rather than hanging it.
 */
package sns.payments.offers

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import de.renmezo.calrivex.R
import io.reactivex.Observable
import io.wondrous.sns.data.PaymentsRepository
import io.wondrous.sns.data.economy.CurrencyAmount
import io.wondrous.sns.data.model.PaymentProduct
import io.wondrous.sns.data.model.payments.PaymentOffer
import io.wondrous.sns.data.model.payments.PaymentOfferPlacement
import io.wondrous.sns.data.rx.Resource
import io.wondrous.sns.startup.StartupTestApp
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import sns.payments.google.billing4.SnsGoogleBilling4
import sns.payments.google.recharge.internal.GooglePaymentProductUpdates
import sns.payments.google.recharge.usecase.LoadProductsPageUseCase
import sns.payments.google.recharge.usecase.LoadProductsUseCase
import sns.payments.offers.sirm.SirmContentViewModel

/**
 * The single-item recharge offer: its content comes from the offer the payments API attaches to
 * the promoted Google product.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = StartupTestApp::class)
class SingleItemOfferContentTest {

    /**
     * Set two hours ahead once per test instance; it bounds the claim countdown checked below.
     */
    private val offerEnds = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(2)

    private fun product(id: String, offer: PaymentOffer?) = PaymentProduct(
        id = id,
        upsellText = "Best value",
        humanReadableCost = "4,99 €",
        purchaseValue = CurrencyAmount("EUR", 4.99f),
        exchangeValue = CurrencyAmount("credits", 1000f),
        active = true,
        purchasable = true,
        purchasableUntilMs = offerEnds,
        offer = offer
    )

    private fun offerFor(productId: String): SirmContentViewModel {
        // offerBaseAmount, 500 credits, is what priceWithCurrency reports as the original amount,
        // beside the product's 1000 credits.
        val placement = PaymentOfferPlacement(
            iconUrl = null,
            imageUrl = "https://cdn.invalid/offer.png",
            titleText = "Double credits",
            buttonText = "Claim",
            offerBaseAmount = CurrencyAmount("credits", 500f)
        )
        // Only the first product carries the offer, so the two tests differ only in the id asked
        // for.
        val products = listOf(
            product("credits_1000_offer", PaymentOffer(singleItemRechargeMenu = placement)),
            product("credits_1000", null)
        )
        val repository = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PaymentsRepository::class.java)) { _, _, _ ->
            Observable.just<Resource<List<PaymentProduct>>>(Resource.Value(products, Resource.Type.Remote))
        } as PaymentsRepository
        val billing = SnsGoogleBilling4.builder().setContext(ApplicationProvider.getApplicationContext()).build()
        val updates = GooglePaymentProductUpdates(LoadProductsUseCase(LoadProductsPageUseCase(repository, billing.client)))
        // The credits string resource comes back paired with the offer base amount in
        // priceWithCurrency.
        return SirmContentViewModel(productId, R.string.sns_credits, updates)
    }

    @Test
    fun `the offer shows its title, original amount and the time left to claim it`() {
        val vm = offerFor("credits_1000_offer")

        assertEquals("Double credits", vm.titleText.timeout(5, TimeUnit.SECONDS).blockingFirst())
        assertEquals("4,99 €", vm.humanReadableCost.timeout(5, TimeUnit.SECONDS).blockingFirst())
        val original = vm.priceWithCurrency.timeout(5, TimeUnit.SECONDS).blockingFirst().orNull()
        assertEquals(CurrencyAmount("credits", 500f) to R.string.sns_credits, original)
        val claim = vm.claimText.timeout(5, TimeUnit.SECONDS).blockingFirst()
        assertEquals("Claim", claim.text)
        // Must be positive and at most two hours, since offerEnds was two hours ahead when the
        // test began and some time has passed.
        assertTrue(claim.expiresIn!! in 1..TimeUnit.HOURS.toMillis(2))
    }

    @Test
    fun `a product without a single-item offer shows no offer`() {
        val vm = offerFor("credits_1000")

        assertEquals("4,99 €", vm.humanReadableCost.timeout(5, TimeUnit.SECONDS).blockingFirst())
        // titleText must not emit here. After one second the timeout error becomes "none", which
        // takeIf turns into null, while any real title fails assertNull.
        assertNull(vm.titleText.timeout(1, TimeUnit.SECONDS).onErrorReturnItem("none").blockingFirst().takeIf { it != "none" })
    }
}
