package io.wondrous.sns.vipbadges

import javax.inject.Inject

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.RxViewModel
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.config.VipNotificationConfig
import io.wondrous.sns.data.config.VipUnlockable

class VipNotificationViewModel @Inject constructor(
    val config: ConfigRepository
) : RxViewModel() {

    /**
     * Shares one config subscription among the streams below; late subscribers get the latest
     * config at once.
     */
    val vipNotificationConfig: Observable<VipNotificationConfig> = config.liveConfig
        .map { it.getVipNotificationConfig() }
        .subscribeOn(Schedulers.io())
        .replay(1)
        .refCount()

    val infoUrlClickedSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()

    /**
     * A click emits the current link once, if one is configured; later config updates do not
     * re-emit it.
     */
    val vipInfoLinks: Observable<String> = infoUrlClickedSubject
        .switchMap { vipNotificationConfig.take(1).filter { it.vipInfoLink != null }.map { it.vipInfoLink!! } }

    /**
     * A click emits here only when no link is configured.
     */
    val infoUrlClicked: Observable<Unit> = infoUrlClickedSubject
        .switchMap { vipNotificationConfig.take(1).filter { it.vipInfoLink == null }.map { } }

    val unlockableOrder: Observable<List<VipUnlockable>> = vipNotificationConfig
        .map { it.unlockableOrder }
}
