package io.wondrous.sns.payments.webviewimpl

import androidx.activity.result.d_2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.x

import au.a_2
import au.b_2

import com.meetme.broadcast.service.AccessTokenUrlMapper
import com.meetme.broadcast.service.BalanceUpdateConsumer
import com.meetme.broadcast.service.PaymentUrlMapper
import com.meetme.broadcast.service.PurchaseCompletePredicate
import com.meetme.util.androidx.lifecycle.LiveDataUtils

import de.renmezo.eve_core.ui.playback.CountdownCompleteConsumer

import io.wondrous.sns.EconomyManager
import io.wondrous.sns.OAuthManager
import io.wondrous.sns.PaymentConfigFilter
import io.wondrous.sns.SharedFeedViewModel
import io.wondrous.sns.broadcast.end.viewer.PaymentUrlFilter
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.config.LiveConfig
import io.wondrous.sns.data.economy.SnsHostEconomy
import io.wondrous.sns.data.model.payments.PaymentType

import org.funktionale.option.Option
import org.funktionale.option.b

import unnamed.CollectionCapacity

internal class PaymentWebViewViewModel(
    configRepository: ConfigRepository,
    hostEconomy: SnsHostEconomy,
    oAuthManager: OAuthManager,
    economyManager: EconomyManager,
    paymentType: PaymentType
) : ViewModel() {

    val purchaseComplete: a_2<Boolean>
    private val refreshSubject: b_2<Unit>

    val refreshData: x<Unit?>
    internal val accessToken: x<String?>
    internal val isEmpty: x<Boolean?>
    internal val balanceUpdated: x<*>

    init {
        val configStream = d_2.b(
            configRepository.getLiveConfig(),
            "configRepository\n       \u2026scribeOn(Schedulers.io())",
            1,
            "replay(bufferSize).refCount()"
        )

        purchaseComplete = androidx.compose.animation.a_2.c("create<Boolean>()")
        refreshSubject = CollectionCapacity.create("create<Unit>()")

        refreshData = LiveDataUtils.observableToLiveData(refreshSubject)

        accessToken = LiveDataUtils.observableToLiveData(
            configStream
                .map(SharedFeedViewModel(5, this, paymentType))
                .filter(PaymentUrlFilter(4))
                .map(AccessTokenUrlMapper(oAuthManager, 18))
        )

        isEmpty = LiveDataUtils.observableToLiveData(
            configStream
                .map(PaymentUrlMapper(4, this, paymentType))
                .filter(PaymentConfigFilter(14))
                .map(callbacks.ErrorCallback(20))
        )

        balanceUpdated = LiveDataUtils.observableToLiveData(
            purchaseComplete.filter(PurchaseCompletePredicate(6))
                .map(CountdownCompleteConsumer(economyManager, 18))
                .doOnNext(BalanceUpdateConsumer(hostEconomy, 7))
        )
    }

    companion object {

        /**
         * Returns the configured payment URL for the given [PaymentType]. If there is no
         * URL for the given payment type, [Option.None] is returned.
         */
        @JvmStatic
        fun getPaymentUrl(type: PaymentType, config: LiveConfig): Option<String> {
            return when (type) {
                PaymentType.PAYPAL -> config.getPaypalPaymentUrl()
                PaymentType.CREDIT_CARD -> config.getCreditCardPaymentUrl()
                else -> null
            }.b()
        }
    }
}
