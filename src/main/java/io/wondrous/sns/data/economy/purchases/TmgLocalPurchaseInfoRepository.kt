/*
 * Exposes the first stored purchase record as a Maybe, reading the record list from the
 * persistence layer only once.
 */
package io.wondrous.sns.data.economy.purchases

import io.reactivex.Maybe
import io.wondrous.sns.data.PurchaseInfoRepository
import io.wondrous.sns.data.model.SnsPurchaseInfo
import java.util.LinkedList

class TmgLocalPurchaseInfoRepository(private val persistence: TmgLocalPurchaseInfoPersistenceLayer)
    : PurchaseInfoRepository {

    /**
     * Loaded on the first getPurchaseInfo subscription and copied into a LinkedList, so later
     * storage changes are not seen by this instance.
     */
    private val purchaseInfos: List<SnsPurchaseInfo> by lazy {
        LinkedList<SnsPurchaseInfo>(persistence.loadPurchaseInfos())
    }

    override fun getPurchaseInfo(): Maybe<SnsPurchaseInfo> {
        return Maybe.create { emitter ->
            val purchaseInfo = purchaseInfos.firstOrNull()
            if (purchaseInfo != null) {
                emitter.onSuccess(purchaseInfo)
            }
            // An empty list completes with no value; after onSuccess this onComplete is ignored by
            // the Maybe emitter.
            emitter.onComplete()
        }
    }
}
