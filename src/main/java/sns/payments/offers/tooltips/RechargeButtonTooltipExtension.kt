package sns.payments.offers.tooltips

import a0.g_2

import com.meetme.broadcast.service.q_2

import io.reactivex.t

import java.util.concurrent.TimeUnit

import sns.live.economy.GiftMenuTooltipExtension
import sns.live.ext.tooltip.TooltipRequest
import sns.rxjava.log.logOnEach

import zt.a_2

/**
 * Tooltips for the gift menu "recharge" button
 */
internal class RechargeButtonTooltipExtension(private val offerProductsUseCase: OfferTooltipProductsUseCase) : GiftMenuTooltipExtension() {
    companion object

    /**
     * Runs for every id, unlike the gift button, which checks the id first.
     */
    override fun dismiss(id: String) {
        // One timestamp is written to both keys, so the two offers share a shown time.
        val nowInMs = a_2.a().now(TimeUnit.MILLISECONDS)
        offerProductsUseCase.settingsRepository.setLongSetting("offers_product_menu_last_shown_timestamp", nowInMs)
                .s()
                .u()

        // The stream offer counts as shown too
        offerProductsUseCase.settingsRepository.setLongSetting("offers_stream_last_shown_timestamp", nowInMs)
                .s()
                .u()
    }

    /**
     * Combines the offer updates with the last times the stream and product menu offers were shown.
     */
    override fun observeRequests(): t<TooltipRequest> {

        val offersFlow = offerProductsUseCase.offerUpdates
        val settingsRepository = offerProductsUseCase.settingsRepository
        val lastTimeStreamOfferShownFlow = settingsRepository.getLongSetting("offers_stream_last_shown_timestamp")
                .map(OfferTooltipProductsUseCase.Companion::lastStreamOfferShownMs)
        val lastTimeProductOfferShownFlow = settingsRepository.getLongSetting("offers_product_menu_last_shown_timestamp")
                .map(OfferTooltipProductsUseCase.Companion::lastProductMenuOfferShownMs)

        // Emits only after all three sources have emitted once. Any later change in the offers or
        // in either timestamp re-runs the request.
        return t.combineLatest(offersFlow, lastTimeStreamOfferShownFlow, lastTimeProductOfferShownFlow, g_2())
                .logOnEach("sns-offers", "Recharge Button Promo Updates")
                .switchMap(q_2(this, 20))
                .logOnEach("sns-offers", "Recharge Button Tooltip Request")
    }
}
