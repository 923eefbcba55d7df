/*
 * Decides how gifts are sorted from the gifts config's default category and the user's inventory
 * skus. Both streams are subscribed on the io scheduler, and combineLatest re-evaluates whenever
 * either emits. The result is DEFAULT when no default category is configured or the user owns it,
 * and PURCHASE_PRICE otherwise. replay(1).refCount() shares one upstream subscription among
 * subscribers and hands each new one the latest order.
 */
package io.wondrous.sns.data.economy

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.InventoryRepository
import org.funktionale.option.Option
import org.funktionale.option.toOption
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class TmgGiftsSortHelper @Inject constructor(
        configRepository: ConfigRepository,
        inventoryRepository: InventoryRepository
) {

    val sortOrder: Observable<TmgGiftsSortOrder>

    init {
        // cache() makes the config read happen once and replays it to later subscribers.
        val haloSkuId = configRepository.giftsConfig
                .subscribeOn(Schedulers.io())
                .map { it.defaultCategory.toOption() }
                .cache()

        val myInventory = inventoryRepository.userInventory()
                .subscribeOn(Schedulers.io())
                .map { it.skus }

        sortOrder = Observable.combineLatest(myInventory, haloSkuId, BiFunction { inventory: Set<String>, skuId: Option<String> ->
            if (skuId.isEmpty() || inventory.contains(skuId.get())) TmgGiftsSortOrder.DEFAULT else TmgGiftsSortOrder.PURCHASE_PRICE
        })
                .replay(1)
                .refCount()
    }
}
