/*
 * Base view model that turns the live product stream into display streams for one offer product.
 * promotedProduct picks the product with the given id from each distinct product list. A
 * subclass's mapProduct then turns that product into an offer placement. Both streams are
 * replayed, so subscribers share the latest value. Every other field maps one of these two
 * streams, and claimText joins the button text with the time left to claim.
 */
package sns.payments.offers.content

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.economy.CurrencyAmount
import io.wondrous.sns.data.model.PaymentProduct
import io.wondrous.sns.data.model.payments.PaymentOfferPlacement
import io.wondrous.sns.data.rx.distinctValues
import org.funktionale.option.Option
import org.funktionale.option.toOption
import sns.payments.data.PaymentProductUpdatesUseCase

abstract class OfferContentViewModel(
        productId: String,
        @StringRes currencyNameResource: Int,
        paymentUpdates: PaymentProductUpdatesUseCase
) : ViewModel() {
    val productId = productId
    val currencyNameResource = currencyNameResource

    // The product this offer is about, shared between all subscribers
    val promotedProduct: Observable<PaymentProduct> = paymentUpdates.products
            .distinctValues()
            .switchMap { activeProducts ->
                val product = activeProducts.firstOrNull { it.id == this.productId }
                // If the id is missing from a list, nothing is emitted, so subscribers keep the
                // last product they received.
                if (product == null) Observable.empty<PaymentProduct>() else Observable.just(product)
            }
            .replay(1).refCount()
            .subscribeOn(Schedulers.io())

    private val offer: Observable<PaymentOfferPlacement> = promotedProduct
            .flatMapMaybe { mapProduct(it) }
            .replay(1).refCount()
            .subscribeOn(Schedulers.io())

    val iconUrl: Observable<Option<String>> = offer
        .map { it.iconUrl.toOption() }

    val imageUrl: Observable<Option<String>> = offer
        .map { it.imageUrl.toOption() }

    val upsellText: Observable<Option<String>> = promotedProduct
        .map { it.upsellText.toOption() }

    val titleText: Observable<String> = offer
        .map { it.titleText }

    val priceWithCurrency: Observable<Option<Pair<CurrencyAmount, Int>>> = offer
        .map {
            // This is empty when the placement has no base amount.
            it.offerBaseAmount?.let { amount -> amount to this.currencyNameResource }.toOption()
        }

    val currencyAndResource: Observable<Pair<CurrencyAmount, Int>> = promotedProduct
        .map { it.exchangeValue to this.currencyNameResource }

    val humanReadableCost: Observable<CharSequence> = promotedProduct
        .map { it.humanReadableCost }

    private val buttonText: Observable<String> = offer
        .map { it.buttonText }

    private val claimExpiresIn: Observable<Option<Long>> = promotedProduct
        .flatMap { product -> Observable.just(product.purchasableUntilMs?.let { it - System.currentTimeMillis() }.toOption()) }

    /**
     * combineLatest waits until both the button text and the expiry have emitted at least once.
     */
    val claimText: Observable<ClaimText> = Observable.combineLatest(
        buttonText,
        claimExpiresIn,
        BiFunction { text: String, expiresIn: Option<Long> -> ClaimText(text, expiresIn.orNull()) }
    )

    /**
     * Subclasses choose the placement to show. Completing empty means no offer-based stream emits
     * for that product.
     */
    abstract fun mapProduct(product: PaymentProduct): Maybe<PaymentOfferPlacement>

    data class ClaimText(val text: String, val expiresIn: Long?)

}
