package io.wondrous.sns.claimcode

import androidx.lifecycle.ViewModel
import au.b_2
import io.reactivex.t
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.model.claimcode.ClaimCodeAward
import zt.a_2

class ClaimCodeSuccessViewModel(awards: List<ClaimCodeAward>,
                                alreadyRedeemed: Boolean,
                                configRepository: ConfigRepository) : ViewModel() {

    val onOkCLickedSubject: b_2<Unit> = b_2.create()

    val awards: t<List<ClaimCodeAward>> = t.just(awards)

    val alreadyRedeemed: t<Boolean> = t.just(alreadyRedeemed)

    /**
     * take(1) uses only the first config value, so the stream completes after one emission.
     */
    val shouldOpenLive: t<Boolean> = configRepository.getLiveConfig()
            .subscribeOn(a_2.b())
            .map { it.config.liveEnabled }
            .take(1)

    /**
     * Each OK click resubscribes to shouldOpenLive, and switchMap drops any earlier pending
     * lookup.
     */
    val openLive: t<Boolean> = onOkCLickedSubject.switchMap {
        shouldOpenLive
    }
}
