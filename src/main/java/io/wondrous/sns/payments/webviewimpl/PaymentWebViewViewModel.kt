/*
 * Turns the live config and payment type into four outputs: the payment URL with the user's access
 * token appended, a flag for when no URL is configured, a reload signal, and the currency name
 * after a purchase. The config-based outputs share one replayed config subscription on the io
 * scheduler. Purchase results come in through purchaseComplete, which the fragment pushes to.
 */
package io.wondrous.sns.payments.webviewimpl

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.meetme.util.androidx.lifecycle.LiveDataUtils

import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.EconomyManager
import io.wondrous.sns.OAuthManager
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.config.LiveConfig
import io.wondrous.sns.data.economy.SnsHostEconomy
import io.wondrous.sns.data.model.payments.PaymentType

import org.funktionale.option.Option
import org.funktionale.option.toOption

internal class PaymentWebViewViewModel(
    configRepository: ConfigRepository,
    hostEconomy: SnsHostEconomy,
    oAuthManager: OAuthManager,
    economyManager: EconomyManager,
    paymentType: PaymentType
) : ViewModel() {

    /**
     * Only true values lead to a balance refresh and a balanceUpdated emission. False values are
     * dropped.
     */
    val purchaseComplete: PublishSubject<Boolean>
    private val refreshSubject: PublishSubject<Unit>

    val refreshData: LiveData<Unit>
    internal val accessToken: LiveData<String>
    internal val isEmpty: LiveData<Boolean>
    /**
     * Holds a string resource id for the currency name. hostEconomy is notified as each value
     * passes, before the observer receives it.
     */
    internal val balanceUpdated: LiveData<Int>

    init {
        // replay(1).refCount() shares one upstream subscription between accessToken and isEmpty,
        // and a later subscriber gets the latest config.
        val configStream = configRepository.getLiveConfig()
            .subscribeOn(Schedulers.io())
            .replay(1).refCount()

        purchaseComplete = PublishSubject.create<Boolean>()
        refreshSubject = PublishSubject.create<Unit>()

        refreshData = LiveDataUtils.observableToLiveData(refreshSubject)

        // The payment page, signed in with the user's access token.
        accessToken = LiveDataUtils.observableToLiveData(
            configStream
                .map { getPaymentUrl(paymentType, it) }
                .filter { it.isDefined() }
                .map { Uri.parse(it.get()).buildUpon().appendQueryParameter("access_token", oAuthManager.getToken()).build().toString() }
        )

        // If no URL is configured for the type, the value is true; a configured URL gives false.
        // accessToken filters out the same None case, so the two outputs never both signal a page.
        isEmpty = LiveDataUtils.observableToLiveData(
            configStream
                .map { getPaymentUrl(paymentType, it).isEmpty() }
        )

        // The currency's name once a completed purchase has refreshed the balances.
        balanceUpdated = LiveDataUtils.observableToLiveData(
            purchaseComplete.filter { it }
                .map { economyManager.currencyName }
                .doOnNext { hostEconomy.notifyBalancesChanged() }
        )
    }

    fun refresh() {
        // Each call emits once on refreshData and carries no data.
        refreshSubject.onNext(Unit)
    }

    companion object {

        /**
         * Returns the configured payment URL for the given [PaymentType]. If there is no
         * URL for the given payment type, [Option.None] is returned.
         */
        @JvmStatic
        fun getPaymentUrl(type: PaymentType, config: LiveConfig): Option<String> {
            // PAYPAL and CREDIT_CARD map to their config URLs and any other type gives null.
            // toOption turns null, including a null from either getter, into None.
            return when (type) {
                PaymentType.PAYPAL -> config.getPaypalPaymentUrl()
                PaymentType.CREDIT_CARD -> config.getCreditCardPaymentUrl()
                else -> null
            }.toOption()
        }
    }
}
