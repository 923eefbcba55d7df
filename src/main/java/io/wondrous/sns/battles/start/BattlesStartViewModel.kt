/*
 * Supplies the battle start screen's data by turning repository Rx streams into LiveData, with
 * loading on the io scheduler and delivery on the main thread. The battles config becomes a
 * challengers count, and loadOpponents fetches opponents trimmed to that count. The user settings
 * load feeds errorStream. A failed load instead pushes into pendingRequests, which
 * pendingRequestsLive mirrors.
 */
package io.wondrous.sns.battles.start

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.meetme.utils.rxjava.emitUnit
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.data.BattlesRepository
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.util.LiveEvent

internal class BattlesStartViewModel(
    private val battlesRepository: BattlesRepository,
    configRepo: ConfigRepository
) : ViewModel() {

    /**
     * With the modal enabled the count is Int.MAX_VALUE, so take keeps every opponent. With it
     * disabled the count is 0, so take(0) yields an empty list and the dialog shows the instant
     * button.
     */
    val challengers = LiveDataUtils.toLiveData(
        configRepo.battlesConfig
            .map { config -> if (config.isBattleModalEnabled()) Int.MAX_VALUE else 0 }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .toFlowable(BackpressureStrategy.LATEST)
    )

    val opponents = MediatorLiveData<List<SnsUserDetails>>()
    /**
     * Written by the dialog when a follower is clicked; stays null for instant battles.
     */
    var selectedUser: SnsUserDetails? = null

    // A failed settings load signals pending requests and then ends the stream without an error
    val errorStream = LiveDataUtils.toLiveDataStream(
        battlesRepository.getUserSettings(null)
            .map { false }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .toFlowable()
            .onErrorResumeNext(Function { _: Throwable ->
                pendingRequests.emitUnit()
                Flowable.empty()
            })
    )

    val errorEvents = MutableLiveData<Throwable>()

    val outgoingChallenge = MutableLiveData<OutgoingBattleChallengeInfo>()
    val signals = LiveEvent<Void>()

    val pendingRequests: PublishSubject<Unit> = PublishSubject.create()
    val pendingRequestsLive = LiveDataUtils.toLiveDataStream(pendingRequests)

    private val disposables = CompositeDisposable()


    init {
        loadOpponents()
    }

    fun loadOpponents() {
        // switchMap re-requests opponents for each new count and drops the previous request's
        // LiveData.
        val source = challengers.switchMap { count ->
            LiveDataUtils.toLiveData(
                battlesRepository.getOpponents(emptySet())
                    .map { it.take(count) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toFlowable()
            )
        }
        opponents.addSource(source) {
            // Removing the source after its first value means only the first list is published.
            // Later config changes update opponents only if loadOpponents is called again, which
            // adds a fresh source.
            opponents.removeSource(source)
            opponents.value = it
        }
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

}
