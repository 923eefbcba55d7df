/*
 * Derives battle durations and a starting index from the config, and maps each find click to the
 * duration at the latest selected position.
 */
package io.wondrous.sns.battles.duration

import androidx.lifecycle.ViewModel

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.wondrous.sns.data.ConfigRepository

import io.reactivex.subjects.PublishSubject

class BattlesDurationViewModel(configRepository: ConfigRepository) : ViewModel() {
    val initialDuration: Observable<Int>
    val durations: Observable<List<Int>>
    val findClicked: PublishSubject<Unit> = PublishSubject.create()
    val durationSelectedPosition: PublishSubject<Int> = PublishSubject.create()
    val selectedDuration: Observable<Int>
    val durationSelected: Observable<Boolean>

    init {
        // replay(1).refCount() lets durations and initialDuration reuse one config subscription
        // and replays the latest config to later subscribers.
        val battlesConfig = configRepository.getBattlesConfig().replay(1).refCount()
        durations = battlesConfig.map { config -> config.getBattleRewards().map { it as Int } }
            .replay(1).refCount()
        // indexOf gives -1 when the vote limit is absent from the list, and the filter drops that
        // case.
        initialDuration = battlesConfig.map { config -> config.getBattleRewards().indexOf(config.getBattleVoteLimit()) }
            .filter { it >= 0 }
            .take(1)
        selectedDuration = findClicked.switchMap { durations.firstOrError().toObservable() }
            .withLatestFrom(durationSelectedPosition, BiFunction<List<Int>, Int, Int> { durations, position -> durations[position] })
        durationSelected = durationSelectedPosition.map { true }
    }
}
