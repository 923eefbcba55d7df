/*
 * Derives verification badge settings from the repository config, and checks a user's badge list
 * for a voluntary badge.
 */
package io.wondrous.sns.verification.badge

import com.selvetor.verification.VerificationRepository
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.config.VerificationBadgeConfig
import io.wondrous.sns.data.model.SnsUserDetails

class SnsVerificationBadgeManager(verificationRepository: VerificationRepository) {

    /**
     * replay(1).refCount() shares one upstream subscription among all subscribers and gives late
     * subscribers the latest badge config. The upstream is dropped when the last subscriber
     * leaves.
     */
    val config: Observable<VerificationBadgeConfig> =
        verificationRepository.observeConfig()
            .map { it.getBadgeConfig() }
            .subscribeOn(Schedulers.io())
            .replay(1).refCount()

    /**
     * Emits true only when the badge feature is enabled and the placement is verified. A disabled
     * config yields false for every placement.
     */
    fun isPlacementEnabled(placement: String): Observable<Boolean> =
        config.map { it.isEnabled() && it.isVerifiedFor(placement) }

    companion object {
        @JvmStatic
        fun isVoluntaryVerified(details: SnsUserDetails?): Boolean {
            // Null details or a null badge list both fall through to false.
            details?.verificationBadges?.forEach {
                if ("voluntary" == it.type) {
                    return true
                }
            }
            return false
        }
    }
}
