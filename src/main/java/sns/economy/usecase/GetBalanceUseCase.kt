/*
 * Exposes the host economy's balance as formatted text, restarting the balance stream on I/O
 * threads whenever the economy config emits.
 */
package sns.economy.usecase

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.economy.SnsHostEconomy
import sns.economy.currency.CurrencyFormatter

class GetBalanceUseCase(
    economy: SnsHostEconomy,
    currencyFormatter: CurrencyFormatter,
    configRepository: ConfigRepository
) {

    /**
     * Replaying after switchMap shares one upstream and its latest raw value, while the formatting
     * still runs separately for each subscriber.
     */
    val balance: Observable<CharSequence> =
        configRepository.economyConfig
            .switchMap { economy.observeBalance().subscribeOn(Schedulers.io()) }
            .replay(1).refCount()
            .map<CharSequence> { currencyFormatter.format(it) }

}
