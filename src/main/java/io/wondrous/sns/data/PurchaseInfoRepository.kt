package io.wondrous.sns.data

import io.reactivex.Maybe
import io.wondrous.sns.data.model.SnsPurchaseInfo

/**
 * The only operation here takes no parameters and returns its info as Maybe.
 */
interface PurchaseInfoRepository {

    fun getPurchaseInfo(): Maybe<SnsPurchaseInfo>
}
