/*
 * Loads battle tags for the tag dialog and reports the list or the error through LiveData. It also
 * turns find clicks into whether a duration choice should follow, based on the battle voting
 * config.
 */
package io.wondrous.sns.battles.tags

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.data.BattlesRepository
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.model.battles.SnsTag

class BattlesTagViewModel constructor(
    private val mBattlesRepository: BattlesRepository,
    configRepository: ConfigRepository,
) : ViewModel() {

    val tagsLiveData: MediatorLiveData<List<SnsTag>> = MediatorLiveData()
    val errorLiveData: MutableLiveData<Throwable> = MutableLiveData()
    var selectedTag: SnsTag? = null

    /**
     * replay(1).refCount shares one config subscription among observers and hands late subscribers
     * the latest value.
     */
    val durationOptionsEnabled: Observable<Boolean> = configRepository.battlesConfig
        .map { config -> config.isBattleVotingEnabled() }
        .replay(1)
        .refCount()

    private val findClicked = PublishSubject.create<Unit>()

    // Each find click emits whether a duration choice is offered
    val durationDialogRequests: Observable<Boolean> = findClicked
        .switchMap {
            // switchMap drops the previous click's inner stream, so repeated clicks do not pile up
            // config subscriptions.
            durationOptionsEnabled
        }

    fun loadTags() {
        val single = mBattlesRepository.getBattleTags()
        val tags = single
            .map { Result.success(it) }
            .onErrorReturn { Result.failure(it) }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .toFlowable()

        val tagsData = LiveDataUtils.flowableToLiveData(tags)
        tagsLiveData.addSource(tagsData) { result ->
            tagsLiveData.removeSource(tagsData)
            result.fold({ tagsLiveData.value = it }, { errorLiveData.value = it })
        }
    }

    fun onDurationDialogRequested() {
        findClicked.onNext(Unit)
    }
}
