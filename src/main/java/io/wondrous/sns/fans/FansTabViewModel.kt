/*
 * Turns each FansTabModel pushed in into display state for the fans tab, and exposes flags for
 * leaderboard, gifting and diamond display read from config. Every model pushed into modelSubject
 * emits LOADING on contentStates. It then fetches the weekly top-fans summary for its broadcast
 * and emits CONTENT once the enriched model reaches modelLiveData. Leaderboard and economy config
 * feed separate streams. A recharge request goes in through openRechargeSubject and is answered on
 * rechargeResult.
 */
package io.wondrous.sns.fans

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import com.meetme.util.androidx.lifecycle.toLiveData
import com.meetme.util.androidx.lifecycle.toLiveDataStream
import com.selvetor.sns.features.SnsFeatures
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.bonus.ContentState
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.SnsLeaderboardsRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.tracking.SnsTracker

class FansTabViewModel(
    val snsLeaderboardsRepository: SnsLeaderboardsRepository,
    val broadcastRepository: VideoRepository,
    val videoRepository: VideoRepository,
    val configRepository: ConfigRepository,
    val snsFeatures: SnsFeatures,
    val snsTracker: SnsTracker
) : ViewModel() {

    /**
     * As a BehaviorSubject it hands its latest model to a subscriber that arrives after the push.
     */
    val modelSubject: BehaviorSubject<FansTabModel> = BehaviorSubject.create()
    /**
     * As a PublishSubject it drops states emitted while nobody subscribes to contentStates.
     */
    val contentStateSubject: PublishSubject<ContentState> = PublishSubject.create()

    /**
     * flatMap lets overlapping summary requests all complete, so results for models pushed in
     * quick succession may arrive out of order, each followed by CONTENT.
     */
    val modelLiveData: LiveData<FansTabOptionalBroadcastModel> =
        modelSubject
            .doOnNext {
                // Emitted before the fetch starts, so observers see LOADING for every pushed
                // model, repeats included.
                contentStateSubject.onNext(ContentState.LOADING)
            }
            .flatMap { model ->
                getWeekRecord(model.broadcastId)
                    .map { broadcastDiamonds ->
                        FansTabOptionalBroadcastModel(model.userId, model.allRecord, model.weekRecord, broadcastDiamonds, null)
                    }
            }
            .doOnNext { contentStateSubject.onNext(ContentState.CONTENT) }
            .subscribeOn(Schedulers.io())
            .toLiveDataStream()

    val contentStates: Observable<ContentState> = contentStateSubject.hide()
    /**
     * combineLatest waits until both configs have emitted once and then recomputes on every change
     * of either. distinctUntilChanged relies on data class equality to drop an unchanged pair.
     */
    val inStreamLeaderboardInfo: LiveData<InStreamLeaderboardInfo> = Observable.combineLatest(
        configRepository.leaderboardConfig,
        configRepository.economyConfig
    ) { leaderboardConfig, economy ->
        InStreamLeaderboardInfo(leaderboardConfig.isEnabledInStream(), economy.isGiftingEnabled)
    }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .toLiveData()
        .distinctUntilChanged()

    val closeSubject: PublishSubject<Unit> = PublishSubject.create()
    val openRechargeSubject: PublishSubject<Unit> = PublishSubject.create()
    /**
     * Each economy emission runs a tracking call whose completion gates the info, so a failing
     * call ends this stream. The flag tracked is true only when gifting is off and purchase is
     * allowed, e.g. giftsEnabled=false with cashoutEnabled=true tracks true.
     */
    val showDiamondsInfo: Observable<ShowDiamondsInfo> =
        configRepository.economyConfig
            .map { economy ->
                ShowDiamondsInfo(economy.isGiftingEnabled, economy.isPurchaseAllowed)
            }
            .flatMap { showDiamondsInfo ->
                snsTracker.trackDiamondsShown(!showDiamondsInfo.giftsEnabled && showDiamondsInfo.cashoutEnabled)
                    .andThen(Observable.just(showDiamondsInfo))
            }
            .subscribeOn(Schedulers.io())

    /**
     * Each recharge request reads the economy config and emits whether purchase is allowed.
     * Nothing limits this to one value, so every config emission for that request is passed on.
     */
    val rechargeResult: Observable<Boolean> = openRechargeSubject
        .flatMap {
            configRepository.economyConfig
                .map { economy -> economy.isPurchaseAllowed }
                .subscribeOn(Schedulers.io())
        }

    /**
     * Requests the weekly summary for the broadcast, passing a null id through unchanged, and
     * keeps only its diamond total as a one-value Observable.
     */
    fun getWeekRecord(broadcastId: String?): Observable<Long> {
        return snsLeaderboardsRepository.getTopFansSummary(broadcastId, "WEEK")
            .map { summary -> summary.totalDiamonds }
            .toObservable()
    }

    /**
     * Shows whether the leaderboard appears in stream and whether gifting is on.
     */
    data class InStreamLeaderboardInfo(val isLeaderboardEnabled: Boolean, val isGiftsEnabled: Boolean)

    /**
     * cashoutEnabled is filled from the economy's purchase-allowed flag.
     */
    data class ShowDiamondsInfo(val giftsEnabled: Boolean, val cashoutEnabled: Boolean)
}
