/*
 * Drives the gift menu recharge button's offer tooltip in the same way as the gift button
 * extension. Here it is keyed to each offer's gift menu tooltip and gated by the later of two
 * stored timestamps: the last stream tooltip dismissal and the last product menu tooltip
 * dismissal. Dismissing this tooltip stamps both keys, so it also puts the stream tooltip into
 * cooldown.
 */
package sns.payments.offers.tooltips

import io.reactivex.Observable
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.model.payments.PaymentOffer

import java.util.concurrent.TimeUnit

import sns.live.economy.GiftMenuTooltipExtension
import sns.live.ext.tooltip.TooltipRequest
import sns.rxjava.log.logOnEach

/**
 * Tooltips for the gift menu "recharge" button
 */
internal class RechargeButtonTooltipExtension(private val offerProductsUseCase: OfferTooltipProductsUseCase) : GiftMenuTooltipExtension() {
    companion object {
        const val TOOLTIP_ID = "economy-recharge-tooltip"
    }

    /**
     * Unlike the gift button, every id is handled here. Both writes use one captured time, so the
     * two keys agree.
     */
    override fun dismiss(id: String) {
        val nowInMs = Schedulers.computation().now(TimeUnit.MILLISECONDS)
        offerProductsUseCase.settingsRepository.setLongSetting("offers_product_menu_last_shown_timestamp", nowInMs)
                .subscribeOn(Schedulers.io())
                .subscribe()

        // The stream offer counts as shown too
        offerProductsUseCase.settingsRepository.setLongSetting("offers_stream_last_shown_timestamp", nowInMs)
                .subscribeOn(Schedulers.io())
                .subscribe()
    }

    /**
     * Combines the offer updates with the last times the stream and product menu offers were shown.
     */
    override fun observeRequests(): Observable<TooltipRequest> {

        val offersFlow = offerProductsUseCase.offerUpdates
        val settingsRepository = offerProductsUseCase.settingsRepository
        val lastTimeStreamOfferShownFlow = settingsRepository.getLongSetting("offers_stream_last_shown_timestamp")
                .map(OfferTooltipProductsUseCase.Companion::lastStreamOfferShownMs)
        val lastTimeProductOfferShownFlow = settingsRepository.getLongSetting("offers_product_menu_last_shown_timestamp")
                .map(OfferTooltipProductsUseCase.Companion::lastProductMenuOfferShownMs)

        // combineLatest waits for a first value from all three sources. maxOf picks the more
        // recent dismissal: for stream 5000 and product 9000, the cooldown is measured from 9000.
        return Observable.combineLatest(offersFlow, lastTimeStreamOfferShownFlow, lastTimeProductOfferShownFlow,
                Function3 { offers: List<PaymentOffer>, lastStreamMs: Long, lastProductMs: Long -> Triple(offers, lastStreamMs, lastProductMs) })
                .apply { logOnEach("sns-offers", "Recharge Button Promo Updates") }
                .switchMap { (offers, lastStreamMs, lastProductMs) -> tooltipRequest(offers, maxOf(lastStreamMs, lastProductMs)) }
                .apply { logOnEach("sns-offers", "Recharge Button Tooltip Request") }
    }

    /**
     * The gift menu offer's tooltip, shown after its delay once its cooldown has passed since
     * either offer was last shown; with no gift menu offer the tooltip is hidden.
     */
    private fun tooltipRequest(offers: List<PaymentOffer>, lastShownMs: Long): Observable<TooltipRequest> {
        val tooltip = offers.firstNotNullOfOrNull { it.giftMenuTooltip }
            ?: return Observable.just(TooltipRequest.TooltipHideRequest(TOOLTIP_ID))
        // With a cooldown of 60000, now at 65000 and the last show at 9000, 56000 < 60000, so
        // nothing is emitted. The check is not repeated when the cooldown later runs out, only
        // when inputs change.
        if (Schedulers.computation().now(TimeUnit.MILLISECONDS) - lastShownMs < tooltip.cooldownMs) {
            return Observable.empty()
        }
        // The show request fires once, after showDelayMs, unless switchMap drops it because an
        // input changed first.
        return Observable.timer(tooltip.showDelayMs, TimeUnit.MILLISECONDS)
            .map<TooltipRequest> { TooltipRequest.TooltipShowRequest(TOOLTIP_ID, tooltip.message, tooltip.autoDismissMs) }
    }
}
