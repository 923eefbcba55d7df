/*
 * Provides a one-shot signal: a single Unit delayed by 2000 ms and delivered on the Android main
 * thread, exposed as LiveData. The delay counts from when the Rx chain is subscribed.
 */
package io.wondrous.sns.livebonus

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.meetme.util.androidx.lifecycle.toLiveDataStream
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class LiveBonusAvailableViewModel @Inject constructor() : ViewModel() {

    val delayedStream: LiveData<Unit> = Observable
        .just(Unit)
        .delay(2000, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .toLiveDataStream()

}
