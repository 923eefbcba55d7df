package io.wondrous.sns.claimcode

import androidx.lifecycle.ViewModel
import io.reactivex.Observable as t
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject as b_2
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.model.claimcode.ClaimCodeAward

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
            .subscribeOn(Schedulers.io())
            .map { it.getClaimCodeConfig().shouldOpenLive }
            .take(1)

    /**
     * Each OK click resubscribes to shouldOpenLive, and switchMap drops any earlier pending
     * lookup.
     */
    val openLive: t<Boolean> = onOkCLickedSubject.switchMap {
        shouldOpenLive
    }
}
