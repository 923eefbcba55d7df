/*
 * Checks the offer rules by building the modal trigger, the in-stream icon view model and the
 * gift-button tooltip extension, then asserting on what each emits. All three are built over a
 * config proxy that turns offers on and a product feed that emits one fixed list. They share one
 * settings repository backed by SharedPreferences: the modal test writes the last-seen time
 * through it, and the tooltip use cases are given it too. Streams are read with RxJava's test(),
 * and the timed cases wait with awaitCount or real sleeps.
 */
package sns.payments.offers

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.reactivex.Observable
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.TmgSettingsRepository
import io.wondrous.sns.data.config.EconomyConfig
import io.wondrous.sns.data.config.OffersConfig
import io.wondrous.sns.data.config.PurchaseConfig
import io.wondrous.sns.data.economy.CurrencyAmount
import io.wondrous.sns.data.model.PaymentProduct
import io.wondrous.sns.data.model.payments.PaymentOffer
import io.wondrous.sns.data.model.payments.PaymentOfferPlacement
import io.wondrous.sns.data.model.payments.TooltipInfo
import io.wondrous.sns.data.rx.Resource
import io.wondrous.sns.economy.RechargeMenuSource
import io.wondrous.sns.startup.StartupTestApp
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import sns.live.ext.tooltip.TooltipRequest
import sns.payments.data.PaymentProductUpdatesUseCase
import sns.payments.offers.icon.InStreamIconViewModel
import sns.payments.offers.modal.ModalTriggerUseCase
import sns.payments.offers.tooltips.GiftButtonTooltipExtension
import sns.payments.offers.tooltips.OfferTooltipProductsUseCase

/**
 * The rules of the payment offers: when the offer modal is due, and when the stream offer's
 * tooltip is shown.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = StartupTestApp::class)
class PaymentOfferRulesTest {

    /**
     * Preferences file "offers-test" in the Robolectric app context. ModalTriggerUseCase must get
     * this same instance, so that the last-seen times the modal test writes are the ones it reads.
     */
    private val settings = TmgSettingsRepository(
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("offers-test", Context.MODE_PRIVATE))

    /**
     * Every call on this proxy must be getEconomyConfig, or check throws and fails the test; the
     * answer is a one-item Observable of an EconomyConfig proxy.
     */
    private val config = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConfigRepository::class.java)) { _, m, _ ->
        check(m.name == "getEconomyConfig")
        // This inner proxy answers every EconomyConfig method with the same PurchaseConfig, with
        // offers enabled and no inventory key prefix.
        Observable.just(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EconomyConfig::class.java)) { _, _, _ ->
            PurchaseConfig(OffersConfig(isEnabled = true, inventoryKeyPrefix = null))
        } as EconomyConfig)
    } as ConfigRepository

    private val modal = PaymentOfferPlacement(null, null, "Double credits", "Claim", null)

    /**
     * Each product costs 4.99 EUR for 500 credits and is active; only the id, the offer,
     * purchasable and the purchasable-until time vary, with until defaulting to null.
     */
    private fun product(id: String, offer: PaymentOffer?, purchasable: Boolean = true, until: Long? = null) = PaymentProduct(
        id = id, upsellText = null, purchaseValue = CurrencyAmount("EUR", 4.99f),
        exchangeValue = CurrencyAmount("credits", 500f), active = true, purchasable = purchasable, purchasableUntilMs = until, offer = offer)

    /**
     * Ignores the menu source; each use case it creates emits the given list once as a remote
     * Resource.Value, then completes.
     */
    private fun updates(vararg products: PaymentProduct) = object : PaymentProductUpdatesUseCase.Factory {
        override fun create(source: RechargeMenuSource) = object : PaymentProductUpdatesUseCase {
            override val products = Observable.just<Resource<List<PaymentProduct>>>(Resource.Value(products.toList(), Resource.Type.Remote))
        }
    }

    /**
     * Builds a fresh use case on each call, so it reads the settings as they stand at that moment.
     * It returns the values emitted by the time test() returns, and the assertions read an empty
     * list as no modal.
     */
    private fun modalFor(vararg products: PaymentProduct) =
        ModalTriggerUseCase(config, updates(*products), RechargeMenuSource.PAYMENT_OFFER_MODAL, settings).shouldShowModal().test().values()

    @Test
    fun theModalIsShownForTheOneModalOfferOncePerCooldown() {
        val offer = PaymentOffer(modal = modal, showingCooldownTimeMs = TimeUnit.HOURS.toMillis(24))
        assertEquals(listOf("p-1"), modalFor(product("p-1", offer), product("p-2", null)))
        // several modal offers, or one that can't be bought, show none
        assertEquals(emptyList<String>(), modalFor(product("p-1", offer), product("p-2", offer)))
        assertEquals(emptyList<String>(), modalFor(product("p-1", offer, purchasable = false)))

        // seen 23 hours ago: not yet due again; 25 hours ago: due
        val now = System.currentTimeMillis()
        // blockingAwait makes each write finish before the following modalFor reads it.
        settings.setLongSetting(ModalTriggerUseCase.LAST_SEEN_TIMESTAMP_KEY, now - TimeUnit.HOURS.toMillis(23)).blockingAwait()
        assertEquals(emptyList<String>(), modalFor(product("p-1", offer)))
        settings.setLongSetting(ModalTriggerUseCase.LAST_SEEN_TIMESTAMP_KEY, now - TimeUnit.HOURS.toMillis(25)).blockingAwait()
        assertEquals(listOf("p-1"), modalFor(product("p-1", offer)))
    }

    @Test
    fun theStreamOfferIconCountsDownToTheOfferEnd() {
        val offer = PaymentOffer(modal = modal.copy(inStreamIconUrl = "offer-icon.png"))
        // The product stops being purchasable 1.5 seconds from now, so the countdown reaches zero
        // while the test waits.
        val icon = InStreamIconViewModel(config, updates(product("p-1", offer, until = System.currentTimeMillis() + 1_500))
            .create(RechargeMenuSource.PAYMENT_OFFER_MODAL))
        // awaitCount(3) waits for three states or its default timeout. The last state must be Show
        // with expiresIn at or below zero, and the failure message lists every state seen.
        val shown = icon.state.test().awaitCount(3).values()
        assertTrue(shown.toString(), (shown.last() as InStreamIconViewModel.State.Show).expiresIn!! <= 0)
    }

    @Test
    fun theStreamOfferTooltipIsShownUntilDismissedAndHiddenWithoutAnOffer() {
        val tooltip = TooltipInfo("Double credits today", showDelayMs = 0, cooldownMs = TimeUnit.HOURS.toMillis(24), autoDismissMs = 5_000)
        val extension = GiftButtonTooltipExtension(OfferTooltipProductsUseCase(
            config, updates(product("p-1", PaymentOffer(inStreamTooltip = tooltip))), settings))
        val shown = extension.observeRequests().test().awaitCount(1).values()
        assertEquals(listOf(TooltipRequest.TooltipShowRequest(GiftButtonTooltipExtension.TOOLTIP_ID, "Double credits today", 5_000)), shown)

        // once dismissed, it stays away for its cooldown
        extension.dismiss(GiftButtonTooltipExtension.TOOLTIP_ID)
        // Lets the dismissal settle before subscribing again.
        Thread.sleep(300)
        val later = extension.observeRequests().test()
        // No request may arrive within 500 ms of the new subscription; the check says nothing
        // beyond that window.
        Thread.sleep(500)
        later.assertNoValues()

        // Same settings, but the product has no offer; the first request must hide the tooltip by
        // the same id.
        val noOffer = GiftButtonTooltipExtension(OfferTooltipProductsUseCase(config, updates(product("p-1", null)), settings))
        assertEquals(listOf(TooltipRequest.TooltipHideRequest(GiftButtonTooltipExtension.TOOLTIP_ID)),
            noOffer.observeRequests().test().awaitCount(1).values())
    }
}
