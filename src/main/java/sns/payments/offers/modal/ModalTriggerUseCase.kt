/*
 * Decides when the offer modal should appear by emitting the product id to show. The recharge-menu
 * product stream is gated by switchIfTrue on the distinct offers-enabled flag. A product is chosen
 * only when exactly one product has a modal offer. Its stored last-seen time is then checked
 * against that offer's cooldown. Each new product list or timestamp replaces the previous check
 * through switchMap.
 */
package sns.payments.offers.modal

import android.text.format.DateUtils
import com.meetme.utils.rxjava.switchIfTrue
import io.reactivex.Observable
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.SettingsRepository
import io.wondrous.sns.data.model.PaymentProduct
import io.wondrous.sns.data.rx.distinctValues
import io.wondrous.sns.economy.RechargeMenuSource
import java.util.concurrent.TimeUnit
import io.reactivex.schedulers.Schedulers
import sns.payments.data.PaymentProductUpdatesUseCase
import sns.rxjava.log.logOnEach

class ModalTriggerUseCase(
    private val configRepository: ConfigRepository,
    private val productUpdatesFactory: PaymentProductUpdatesUseCase.Factory,
    private val rechargeMenuSource: RechargeMenuSource,
    internal val settingsRepository: SettingsRepository
) {

    fun shouldShowModal(): Observable<String> {
        val offersEnabled = configRepository.getEconomyConfig()
            .map { it.purchaseConfig.offersConfig.isEnabled }
            .distinctUntilChanged()
        return offersEnabled.switchIfTrue {
            productUpdatesFactory.create(rechargeMenuSource)
                .products
                .distinctValues()
                .switchMap { products ->
                    modalTriggerFor(products)
                }
        }.apply { logOnEach("sns-offers-modal", "Show modal product id") }
    }

    private fun modalTriggerFor(products: List<PaymentProduct>): Observable<String> {
        // singleOrNull gives null for zero or several modal offers, so either case emits nothing.
        val offerProduct = products
            .filter { it.offer?.modal != null }
            .singleOrNull()
            ?: return Observable.empty()

        if (!offerProduct.purchasable) {
            return Observable.empty()
        }

        // A missing setting becomes 0, so the elapsed time is huge and the modal shows.
        return settingsRepository.getLongSetting(LAST_SEEN_TIMESTAMP_KEY)
            .map { it.orNull() ?: 0 }
            .apply {
                logOnEach("sns-offers-modal", "Show modal last seen") { lastSeen ->
                    val now = Schedulers.computation().now(TimeUnit.MILLISECONDS)
                    "timestamp=$lastSeen, elapsed time=" +
                        DateUtils.formatElapsedTime(TimeUnit.MILLISECONDS.toSeconds(now - lastSeen))
                }
            }
            .switchMap { lastSeenTime ->
                val now = Schedulers.computation().now(TimeUnit.MILLISECONDS)
                // Both values are truncated to whole hours. Example: a 90 min cooldown becomes 1
                // h, and 70 min elapsed becomes 1 h, so the modal already shows after 70 min.
                val interval = TimeUnit.MILLISECONDS.toHours(offerProduct.offer!!.showingCooldownTimeMs)
                val elapsed = TimeUnit.MILLISECONDS.toHours(now - lastSeenTime)
                if (elapsed >= interval) {
                    Observable.just(offerProduct.id)
                } else {
                    Observable.empty()
                }
            }
    }

    companion object {

        /**
         * Settings key for the last-seen time in milliseconds, compared against the computation
         * scheduler's clock.
         */
        internal const val LAST_SEEN_TIMESTAMP_KEY = "payment-offer-modal-last-seen-time"

    }
}
