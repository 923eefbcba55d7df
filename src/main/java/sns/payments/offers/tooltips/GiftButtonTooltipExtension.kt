package sns.payments.offers.tooltips

import com.meetme.broadcast.service.b0_2

import dr.c_2

import io.reactivex.t
import io.wondrous.sns.data.model.payments.PaymentOffer

import java.util.concurrent.TimeUnit

import sns.live.chat.ChatInputTooltipExtension
import sns.live.ext.tooltip.TooltipRequest
import sns.rxjava.log.logOnEach

import zt.a_2

/**
 * Tooltips for the chat input gift button.
 */
internal class GiftButtonTooltipExtension(private val offerProductsUseCase: OfferTooltipProductsUseCase) : ChatInputTooltipExtension() {
    companion object

    override fun dismiss(id: String) {
        // Only the economy chat tooltip records a shown time. Other ids are ignored.
        if (id == "economy-chat-tooltip") {
            // The time is stored in milliseconds to match the unit read back in observeRequests.
            val nowInMs = a_2.a().now(TimeUnit.MILLISECONDS)
            offerProductsUseCase.settingsRepository.setLongSetting("offers_stream_last_shown_timestamp", nowInMs)
                    .s()
                    .u()
        }
    }

    override fun observeRequests(): t<TooltipRequest> {
        val configs: t<List<PaymentOffer>> = offerProductsUseCase.offerUpdates
        // A setting that was never written maps to 0, which reads as never shown.
        val lastStreamOfferShownMs = offerProductsUseCase.settingsRepository.getLongSetting("offers_stream_last_shown_timestamp")
                .map(OfferTooltipProductsUseCase.Companion::lastStreamOfferShownMs)


        // Re-evaluates whenever either the offers or the stored shown time emit.
        return t.combineLatest(configs, lastStreamOfferShownMs, b0_2(9))
                .logOnEach("sns-offers", "Gift button Offer updates")
                .subscribeOn(a_2.b())
                // On error, don't show the tooltip
                .onErrorResumeNext(t.empty())
                .switchMap(c_2(this, 22))
                .logOnEach("sns-offers", "Gift button Tooltip Request")
    }
}
