/*
 * Gift menu view model for battles. It forwards its dependencies to the shared gifts menu base and
 * supplies the battles gift source. Its category is the allowlist of battles gift names read from
 * the gifts config.
 */
package io.wondrous.sns.economy

import com.selvetor.sns.features.SnsFeatures
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.EconomyManager
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.GiftsRepository
import io.wondrous.sns.data.InventoryRepository
import io.wondrous.sns.data.economy.SnsHostEconomy
import io.wondrous.sns.data.economy.TmgGiftsSortHelper
import io.wondrous.sns.data.model.gifts.GiftSource
import com.meetme.util.time.SnsClock
import javax.inject.Inject

class BattlesGiftMenuViewModel @Inject constructor(
    giftRepo: GiftsRepository,
    private val configRepository: ConfigRepository,
    inventoryRepository: InventoryRepository,
    giftsSortHelper: TmgGiftsSortHelper,
    snsFeatures: SnsFeatures,
    economyManager: EconomyManager,
    economy: SnsHostEconomy,
    clock: SnsClock,
) : AbstractGiftsMenuViewModel(
    giftRepo,
    configRepository,
    inventoryRepository,
    giftsSortHelper,
    economyManager,
    economy,
    snsFeatures,
    clock
) {

    /**
     * Because this is a getter, each read builds a new stream. The config mapping is subscribed on
     * the io scheduler.
     */
    override val menuCategory
        get() = configRepository.giftsConfig
            .map { it.battlesGiftNameAllowlist() }
            .subscribeOn(Schedulers.io())

    override val giftSource
        get() = GiftSource.BATTLES

}
