/*
 * Turns merge battle chat toggles from the fragment into repository calls and exposes their
 * results for the fragment to observe.
 */
package io.wondrous.sns.streamer.settings

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.wondrous.sns.data.BattlesRepository
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import io.wondrous.sns.data.rx.Result
import kotlin.Unit

class StreamerSettingsViewModel(
        private val battlesRepository: BattlesRepository,
        streamerSettingsArgs: ArrayList<StreamerSettingsArgs>
) : ViewModel() {
    val mergeBattleChatSubject: Subject<Boolean> = PublishSubject.create<Boolean>()
    /**
     * Emits one flag, whether any arg is named mergeBattleChat, shared with replay(1).refCount();
     * switchMap then listens to the subject whether the flag is true or false.
     */
    val mergeBattleChatResults: Observable<Result<Unit>> = Observable.just(streamerSettingsArgs.any {
        it.name == "mergeBattleChat"
    }).replay(1).refCount().filter {
        it != null
    }.switchMap {
        // Each new value starts mergeBattleChatFlag and cancels any call still pending, so only
        // the latest toggle's result is emitted; values pushed before anyone subscribes are lost.
        mergeBattleChatSubject.switchMapSingle {
            battlesRepository.mergeBattleChatFlag(it)
        }
    }
}
