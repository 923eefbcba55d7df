package io.wondrous.sns.data

import io.reactivex.n_2
import io.wondrous.sns.data.model.SnsPurchaseInfo

/**
 * The only operation here takes no parameters and returns its info as n_2.
 */
interface PurchaseInfoRepository {

    fun getPurchaseInfo(): n_2<SnsPurchaseInfo>
}
