/*
 * Turns raw video event codes into a Unit stream that fires when the video is interrupted.
 */
package io.wondrous.sns.broadcast

import androidx.lifecycle.ViewModel
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import io.reactivex.Observable

class VideoEventsViewModel : ViewModel() {
    val eventSubject: Subject<Int> = PublishSubject.create<Int>()

    /**
     * distinctUntilChanged runs before the filter, so repeated interrupted codes fire only once
     * until a different code arrives between them. replay(1) gives a late subscriber the last
     * distinct code, which fires at once if it was the interrupted one.
     */
    val eventObservable: Observable<Unit> = eventSubject
            .distinctUntilChanged()
            .replay(1)
            .refCount()
            .filter { it == VideoEventObservable.VIDEO_EVENT_INTERRUPTED }
            .map { Unit }
}
