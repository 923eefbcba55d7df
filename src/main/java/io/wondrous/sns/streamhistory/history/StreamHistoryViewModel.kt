/*
 * Exposes paged stream-history content from an RxPagedContentUseCase to the UI, both as LiveData
 * and as Rx Observables. The injected constructor builds the use case around a
 * StreamHistoryDataSource.Factory over the repository, while the internal primary constructor
 * accepts a ready use case. The content state LiveData, the load-state stream and the paged list
 * stream all read from that same use case instance.
 */
package io.wondrous.sns.streamhistory.history

import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedList
import com.meetme.util.androidx.lifecycle.toLiveData
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.RxPagedContentUseCase
import io.wondrous.sns.RxViewModel
import io.wondrous.sns.bonus.ContentState
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.model.LiveDataEvent
import io.wondrous.sns.data.model.SnsStreamHistoryData
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.data.StreamHistoryRepository
import io.wondrous.sns.streamhistory.StreamHistoryDataSource
import javax.inject.Inject

open class StreamHistoryViewModel internal constructor(
    val configRepository: ConfigRepository,
    val profileRepository: ProfileRepository,
    internal val rxPagedContentUseCase: RxPagedContentUseCase<SnsStreamHistoryData, StreamHistoryDataSource.Factory>
) : RxViewModel() {

    /** The streamer's history, paged from the repository. */
    @Inject constructor(configRepository: ConfigRepository, profileRepository: ProfileRepository, repository: StreamHistoryRepository) :
        this(configRepository, profileRepository, RxPagedContentUseCase(StreamHistoryDataSource.Factory(repository)))

    val userDetailsLiveData = MutableLiveData<LiveDataEvent<SnsUserDetails>>()
    val userDetailsUpdates = MutableLiveData<LiveDataEvent<SnsUserDetails>>()
    /**
     * contentState is converted to LiveData for observers that follow lifecycles rather than
     * subscribing through Rx.
     */
    val pagedContentLiveData = rxPagedContentUseCase.contentState.toLiveData()

    val contentStateStream: Observable<ContentState> = rxPagedContentUseCase.pageLoadNetworkState
    val pagedDataStream: Observable<PagedList<SnsStreamHistoryData>> = rxPagedContentUseCase.pagedList
    val startBroadcastingSignal: Observable<Unit>

    init {
        val startBroadcastingSubject = PublishSubject.create<Unit>()
        // hide() exposes the subject only as an Observable, so callers cannot cast it back and
        // emit on it.
        startBroadcastingSignal = startBroadcastingSubject.hide()
    }
}
