package io.wondrous.sns.streamhistory.history

import androidx.lifecycle.z

import com.meetme.util.androidx.lifecycle.LiveDataUtils

import io.reactivex.t
import io.wondrous.sns.RxPagedContentUseCase
import io.wondrous.sns.RxViewModel
import io.wondrous.sns.bonus.ContentState
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.model.LiveDataEvent
import io.wondrous.sns.data.model.SnsStreamHistoryData
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.streamhistory.StreamHistoryDataSource

import paging.PagedItems

import subjects.SignalSubject

/**
 * Exposes the use case's paged history both as LiveData and as Rx streams.
 */
open class StreamHistoryViewModel(
    val configRepository: ConfigRepository,
    val profileRepository: ProfileRepository,
    val rxPagedContentUseCase: RxPagedContentUseCase<SnsStreamHistoryData, StreamHistoryDataSource.Factory>
) : RxViewModel() {

    val userDetailsLiveData = z<LiveDataEvent<SnsUserDetails>>()
    val userDetailsUpdates = z<LiveDataEvent<SnsUserDetails>>()
    val pagedContentLiveData = LiveDataUtils.toLiveDataStream(rxPagedContentUseCase.contentState)

    val contentStateStream: t<ContentState> = rxPagedContentUseCase.pageLoadNetworkState
    val pagedDataStream: t<PagedItems<SnsStreamHistoryData>> = rxPagedContentUseCase.pagedList
    val startBroadcastingSignal: t<Unit>

    init {
        val startBroadcastingSubject = SignalSubject<Unit>()
        // hide() exposes only the observable side, so subscribers cannot emit signals themselves.
        startBroadcastingSignal = startBroadcastingSubject.hide()
    }
}
