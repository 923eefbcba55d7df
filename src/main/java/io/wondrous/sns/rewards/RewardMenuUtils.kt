/*
 * getPurchaseStatus emits true both when the repository yields purchase info and when it completes
 * empty. Only an error from getPurchaseInfo reaches subscribers as a failure.
 */
package io.wondrous.sns.rewards

import io.reactivex.Single
import io.wondrous.sns.data.PurchaseInfoRepository

class RewardMenuUtils {

    companion object {

        @JvmStatic fun getPurchaseStatus(purchaseInfoRepository: PurchaseInfoRepository): Single<Boolean> =
            purchaseInfoRepository.getPurchaseInfo().map { true }.switchIfEmpty(Single.just(true))
    }
}
