/*
 * Holds the state for the claim code success dialog. awards and alreadyRedeemed each emit their
 * constructor value once. shouldOpenLive reads the live config on the io scheduler and keeps only
 * its first value. Each OK click is turned into a lookup of shouldOpenLive, and openLive emits the
 * result.
 */
package io.wondrous.sns.claimcode

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.model.claimcode.ClaimCodeAward

class ClaimCodeSuccessViewModel(awards: List<ClaimCodeAward>,
                                alreadyRedeemed: Boolean,
                                configRepository: ConfigRepository) : ViewModel() {

    val onOkCLickedSubject: PublishSubject<Unit> = PublishSubject.create()

    val awards: Observable<List<ClaimCodeAward>> = Observable.just(awards)

    val alreadyRedeemed: Observable<Boolean> = Observable.just(alreadyRedeemed)

    /**
     * subscribeOn moves the config read off the caller's thread; take(1) ends the stream after the
     * first config, so later config changes are ignored.
     */
    val shouldOpenLive: Observable<Boolean> = configRepository.getLiveConfig()
            .subscribeOn(Schedulers.io())
            .map { it.getClaimCodeConfig().shouldOpenLive }
            .take(1)

    /**
     * Every click subscribes to shouldOpenLive again; because of switchMap, a newer click drops a
     * lookup that is still pending from an earlier one.
     */
    val openLive: Observable<Boolean> = onOkCLickedSubject.switchMap {
        shouldOpenLive
    }
}
