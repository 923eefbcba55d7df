/*
 * Emits a signal whenever changes in the inventory's skus call for dropping cached payment
 * products. scan pairs each sku set with the one before it, and each pair is checked against the
 * economy config's sku.
 */
package io.wondrous.sns.data.economy

import io.reactivex.Observable
import io.reactivex.Single
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.InventoryRepository
import io.wondrous.sns.data.rx.distinctValues
import org.funktionale.option.Option

class TmgPaymentProductsCacheInvalidation(
    configRepository: ConfigRepository,
    inventoryRepository: InventoryRepository,
) {

    /**
     * The previous sku set and the current one; the seed has both empty.
     */
    data class Diff(
        val old: Set<String> = emptySet(),
        val new: Set<String> = emptySet()
    )

    /**
     * Takes only the first economy config value, failing if the stream ends without one.
     */
    val initialSkuId: Single<Option<String>> = configRepository.economyConfig.map { it.skuId }.firstOrError()

    val invalidations: Observable<Unit> = inventoryRepository.observeInventory()
        .distinctValues()
        .map { it.skus }
        .scan(Diff()) { acc, newKeys -> Diff(acc.new, newKeys) }
            .flatMapSingle { diff ->
                initialSkuId.map { skuId ->
                    skuId.isEmpty() || skuId.get() !in diff.new
                            || (skuId.get() !in diff.old)
                }
            }.filter { it }
            .map {  }
}
