/*
 * Tracks the gift-currency balance by joining server fetches, pushed balances and local client
 * changes into one replayed stream. The balance is fetched through the economy API. It is fetched
 * again after a RemoteChange transaction, debounced by the economy config's cacheTtl. Pushed and
 * fetched balances merge into a last known balance. Each new known balance restarts a running sum
 * of ClientChange amounts, so a later fetch or push replaces any local adjustment.
 */
package io.wondrous.sns.data.tmg.economy

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.api.tmg.economy.TmgEconomyApi
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.GiftsRepository
import io.wondrous.sns.data.config.LegacyHostAppConfig
import io.wondrous.sns.data.economy.CurrencyBalance
import io.wondrous.sns.data.economy.SnsHostEconomy
import java.util.concurrent.TimeUnit

class TmgHostEconomy(
    economyApi: TmgEconomyApi,
    config: LegacyHostAppConfig,
    configRepository: ConfigRepository,
    private val gifts: Lazy<GiftsRepository>
) : SnsHostEconomy {

    val giftCurrency = config.giftCurrency()
    /**
     * Replays its latest pushed balance to each new subscriber.
     */
    val balanceSubject = BehaviorSubject.create<Long>()
    /**
     * Transactions sent while nothing is subscribed are dropped.
     */
    val transactionSubject = PublishSubject.create<Transaction>()

    override fun refreshBalance(amount: Long) {
        transactionSubject.onNext(Transaction.ClientChange(amount))
    }

    override fun notifyBalancesChanged() {
        transactionSubject.onNext(Transaction.RemoteChange)
    }

    data class ClientBalance(
        val balance: Long,
        val change: Long = 0
    )

    val sharedBalance: Observable<Long>

    val balanceUpdates: Observable<Long>

    init {
        /**
         * A failed fetch completes empty instead of erroring, so repeatWhen can still fetch again
         * on the next RemoteChange.
         */
        val remoteBalance = economyApi.getBalance(giftCurrency)
            .toObservable()
            .onErrorResumeNext(Observable.empty())
            .repeatWhen { configRepository.economyConfig.switchMap { economy ->
                // Fetched again once the balances changed on the server, at most once a debounce time
                transactionSubject.filter { it == Transaction.RemoteChange }.debounce(economy.cacheTtl, TimeUnit.MILLISECONDS)
            } }
            .map { it.balance.toLong() }
        /**
         * Replays the latest known balance to subscribers that join while others are still
         * subscribed.
         */
        val lastKnownBalance = Observable.merge(
            balanceSubject.subscribeOn(Schedulers.io()),
            remoteBalance
        )
            .replay(1).refCount().subscribeOn(Schedulers.io())
        /**
         * Example: known balance 100, then ClientChange(-30) gives 70 and ClientChange(5) gives
         * 75; a fetched 80 then restarts the sum at 80.
         */
        sharedBalance = lastKnownBalance
            .map { ClientBalance(balance = it) }
            .switchMap { clientBalance ->
                transactionSubject
                    .scan(clientBalance) { curr, transaction ->
                        when (transaction) {
                            // Keeps the balance but clears the change; the fresh value arrives
                            // later as a new known balance.
                            Transaction.RemoteChange -> ClientBalance(balance = curr.balance)
                            is Transaction.ClientChange -> ClientBalance(balance = curr.balance + transaction.amount, change = transaction.amount)
                        }
                    }
                    .skip(1)
                    .startWith(clientBalance)
                    .map { it.balance }
                    .share()
            }
            .share()

        /**
         * A known balance arrives from both sources, so distinctUntilChanged passes it once;
         * client-adjusted values below zero are dropped.
         */
        balanceUpdates = Observable
            .merge(
                lastKnownBalance,
                sharedBalance.filter { it >= 0 })
            .distinctUntilChanged()
            .replay(1)
            .refCount()
    }


    override fun observeBalance(): Observable<Long> = balanceUpdates

    /**
     * Pushes the balance to the balance stream when its currency
     * is the configured gift currency.
     */

    override fun isBalanceChanged(balance: CurrencyBalance): Boolean {
        if (balance.currencyCode == giftCurrency) {
            balanceSubject.onNext(balance.balance)
            return true
        }
        return false
    }

    /** An inventory item is spent as the gateway's consumable order of one of it. */
    override fun useInventoryItem(productId: String): Observable<Unit> =
        gifts.value.useBoost(productId, 1).toObservable()

    sealed class Transaction {
        object RemoteChange : Transaction()
        data class ClientChange(val amount: Long) : Transaction()
    }
}
