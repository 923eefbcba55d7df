/*
 * Holds what a skip dialog observes: a SkippedData event stream, the remaining skip count and the
 * latest error. It also keeps the battle id and a CompositeDisposable for Rx work.
 */
package io.wondrous.sns.battles.skip

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.wondrous.sns.data.BattlesRepository
import io.wondrous.sns.util.LiveEvent
import javax.inject.Inject

class BattlesSkipViewModel @Inject constructor(
    val battlesRepository: BattlesRepository
) : ViewModel() {

    val disposables = CompositeDisposable()

    val mutableSkippedData = LiveEvent<SkippedData>()
    val skippedData: LiveEvent<SkippedData> = mutableSkippedData

    val mutableRemainingSkips = MutableLiveData<Int>()
    val remainingSkips: LiveData<Int> = mutableRemainingSkips

    val mutableError = MutableLiveData<Throwable>()
    val error: LiveData<Throwable> = mutableError

    /**
     * This is lateinit, so reading it before the dialog assigns it throws.
     */
    lateinit var battleId: String

    override fun onCleared() {
        super.onCleared()
        // Disposes every subscription still held, so none outlives the view model.
        disposables.clear()
    }
}
