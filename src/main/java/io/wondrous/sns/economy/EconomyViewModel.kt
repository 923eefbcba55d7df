/*
 * Publishes the user's balance as LiveData. Each economy-config emission restarts balance
 * observation, and every balance is formatted by the economy manager.
 */
package io.wondrous.sns.economy

import com.meetme.util.androidx.lifecycle.LiveDataUtils
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.EconomyManager
import io.wondrous.sns.RxViewModel
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.economy.SnsHostEconomy

class EconomyViewModel(economy: SnsHostEconomy, economyManager: EconomyManager, configRepository: ConfigRepository) :
    RxViewModel() {

    /**
     * replay(1) with refCount shares one upstream subscription, replays the last balance to late
     * subscribers and drops upstream once none remain.
     */
    val balanceLiveData = LiveDataUtils.toLiveData(
        configRepository.getEconomyConfig()
            .switchMap {
                // switchMap disposes the previous balance stream whenever the config emits again.
                economy.observeBalance()
            }
            .subscribeOn(Schedulers.io())
            .replay(1)
            .refCount()
            .map { economyManager.formatToCurrency(it) }
    )
}
