/*
 * Drives the chat gift button's offer tooltip. Offers from OfferTooltipProductsUseCase are
 * combined with the stored time the stream tooltip was last dismissed. Each pair becomes a hide
 * request, nothing, or a delayed show request. Dismissing writes the current time under the same
 * settings key that observeRequests reads, so the cooldown restarts from the dismissal.
 */
package sns.payments.offers.tooltips

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.model.payments.PaymentOffer

import java.util.concurrent.TimeUnit

import sns.live.chat.ChatInputTooltipExtension
import sns.live.ext.tooltip.TooltipRequest
import sns.rxjava.log.logOnEach

/**
 * Tooltips for the chat input gift button.
 */
internal class GiftButtonTooltipExtension(private val offerProductsUseCase: OfferTooltipProductsUseCase) : ChatInputTooltipExtension() {
    companion object {
        const val TOOLTIP_ID = "economy-chat-tooltip"
    }

    /**
     * Dismissals for other tooltip ids are ignored, and the write is fire-and-forget on the io
     * scheduler.
     */
    override fun dismiss(id: String) {
        if (id == TOOLTIP_ID) {
            val nowInMs = Schedulers.computation().now(TimeUnit.MILLISECONDS)
            offerProductsUseCase.settingsRepository.setLongSetting("offers_stream_last_shown_timestamp", nowInMs)
                    .subscribeOn(Schedulers.io())
                    .subscribe()
        }
    }

    override fun observeRequests(): Observable<TooltipRequest> {
        val configs: Observable<List<PaymentOffer>> = offerProductsUseCase.offerUpdates
        // A missing setting maps to 0, so a never-shown tooltip counts as last shown at epoch
        // time.
        val lastStreamOfferShownMs = offerProductsUseCase.settingsRepository.getLongSetting("offers_stream_last_shown_timestamp")
                .map(OfferTooltipProductsUseCase.Companion::lastStreamOfferShownMs)


        // combineLatest emits only after both sources have emitted once, then re-evaluates on
        // every new offer list or timestamp; switchMap drops a pending delayed show when either
        // input changes.
        return Observable.combineLatest(configs, lastStreamOfferShownMs, BiFunction { offers: List<PaymentOffer>, lastShownMs: Long -> offers to lastShownMs })
                .apply { logOnEach("sns-offers", "Gift button Offer updates") }
                .subscribeOn(Schedulers.io())
                // On error, don't show the tooltip
                .onErrorResumeNext(Observable.empty<Pair<List<PaymentOffer>, Long>>())
                .switchMap { (offers, lastShownMs) -> tooltipRequest(offers, lastShownMs) }
                .apply { logOnEach("sns-offers", "Gift button Tooltip Request") }
    }

    /**
     * The stream offer's tooltip, shown after its delay once its cooldown has passed since it was
     * last shown; with no stream offer the tooltip is hidden.
     */
    private fun tooltipRequest(offers: List<PaymentOffer>, lastShownMs: Long): Observable<TooltipRequest> {
        val tooltip = offers.firstNotNullOfOrNull { it.inStreamTooltip }
            ?: return Observable.just(TooltipRequest.TooltipHideRequest(TOOLTIP_ID))
        // For example, with a cooldown of 3600000 and a last show 1000000 ms ago, 1000000 <
        // 3600000, so nothing is emitted. The check runs only when new inputs arrive, not when the
        // cooldown later runs out.
        if (Schedulers.computation().now(TimeUnit.MILLISECONDS) - lastShownMs < tooltip.cooldownMs) {
            return Observable.empty()
        }
        return Observable.timer(tooltip.showDelayMs, TimeUnit.MILLISECONDS)
            .map<TooltipRequest> { TooltipRequest.TooltipShowRequest(TOOLTIP_ID, tooltip.message, tooltip.autoDismissMs) }
    }
}
