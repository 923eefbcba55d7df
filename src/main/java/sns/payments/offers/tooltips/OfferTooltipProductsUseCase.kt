/*
 * Supplies the offer data that both tooltip extensions share. It draws purchasable products'
 * offers from a recharge-menu product feed and gates them on the economy config's offers switch.
 * It also exposes the settings repository, plus helpers that turn stored last-shown timestamps
 * into plain longs.
 */
package sns.payments.offers.tooltips

import com.meetme.utils.rxjava.switchIfTrue

import io.reactivex.Observable
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.SettingsRepository
import io.wondrous.sns.data.model.PaymentProduct
import io.wondrous.sns.data.model.payments.PaymentOffer
import io.wondrous.sns.data.rx.distinctValues
import io.wondrous.sns.economy.RechargeMenuSource

import org.funktionale.option.Option
import org.funktionale.option.getOrElse

import sns.payments.data.PaymentProductUpdatesUseCase
import sns.rxjava.log.logOnEach

internal class OfferTooltipProductsUseCase(
        configRepository: ConfigRepository,
        private val paymentUpdatesFactory: PaymentProductUpdatesUseCase.Factory,
        internal val settingsRepository: SettingsRepository
) {

    companion object {
        /**
         * Zero is epoch time, so a tooltip that was never shown is treated as shown long ago.
         */
        internal const val DEFAULT_CURRENT_MILLIS_MS = 0L

         fun lastStreamOfferShownMs(timeLastShownmillis: Option<Long>): Long =
                timeLastShownmillis.getOrElse(LastTimeStreamOfferShownMsDefault)

         fun lastProductMenuOfferShownMs(timeLastShownmillis: Option<Long>): Long =
                timeLastShownmillis.getOrElse(LastTimeProductMenuOfferShownMsDefault)
    }

    /**
     * Built once, when the use case is constructed, for RechargeMenuSource.UNKNOWN.
     */
    val productUpdates: Observable<List<PaymentProduct>> = paymentUpdatesFactory.create(RechargeMenuSource.UNKNOWN)
            .products
            .distinctValues()

    /**
     * distinctUntilChanged passes on only changes of the enabled flag, so economy config updates
     * that leave it unchanged emit nothing here.
     */
    private val isOffersEnabled: Observable<Boolean> = configRepository.economyConfig
            .map { it.purchaseConfig.offersConfig.isEnabled }
            .distinctUntilChanged()
            .apply { logOnEach("sns-offers", "OfferTooltipProductsUseCase isOffersEnabled") }

    /*
     * Offers of the product updates, while offers are enabled.
     */
    val offerUpdates: Observable<List<PaymentOffer>> = isOffersEnabled
            .switchIfTrue {
                // Products that are not purchasable, or that have no offer, are dropped. The list
                // can therefore be empty, and an empty list makes each extension emit a hide
                // request.
                productUpdates
            }.map { products -> products.filter { it.purchasable }.mapNotNull { it.offer } }
}
