/*
 * Abstracts the source of stored purchase records, returned as one list.
 */
package io.wondrous.sns.data.economy.purchases

import io.wondrous.sns.data.model.SnsPurchaseInfo

interface TmgLocalPurchaseInfoPersistenceLayer {

    fun loadPurchaseInfos(): List<SnsPurchaseInfo>
}
