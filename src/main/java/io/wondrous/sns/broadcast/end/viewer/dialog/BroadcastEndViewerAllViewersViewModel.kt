/*
 * Keeps the ids passed in at construction and exposes them as a one-item Observable that emits the
 * same AllViewersData to each subscriber.
 */
package io.wondrous.sns.broadcast.end.viewer.dialog

import androidx.lifecycle.ViewModel

import io.reactivex.Observable
import io.wondrous.sns.data.model.userids.TmgUserId

class BroadcastEndViewerAllViewersViewModel(
        broadcastId: String,
        @TmgUserId streamerId: String
) : ViewModel() {

    val allViewersData: Observable<AllViewersData> = Observable.just(AllViewersData(broadcastId, streamerId))
}
