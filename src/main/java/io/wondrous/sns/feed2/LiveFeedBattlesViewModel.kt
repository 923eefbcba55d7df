package io.wondrous.sns.feed2

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.meetme.util.androidx.lifecycle.LiveDataUtils

import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.model.SnsUser
import zt.a_2

class LiveFeedBattlesViewModel(
    val factory: SnsDataSourceLiveFeedBattles.Factory,
    profileRepository: ProfileRepository
) : ViewModel() {

    /**
     * Pages of 20 with a prefetch distance of 20; placeholders are enabled, so positions not yet
     * loaded may hold null items.
     */
    private val pagingConfig = PagedList.Config.Builder()
        .setPageSize(20)
        .setPrefetchDistance(20)
        .setInitialLoadSizeHint(20)
        .setEnablePlaceholders(true)
        .build()

    val paginationStatus: LiveData<PaginationStatus> = Transformations.map(
        factory.status,
        PaginationStatusMapper()
    )

    /**
     * isEmpty and isLoading are derived from the same status stream as paginationStatus, so all
     * three change together.
     */
    val isEmpty = Transformations.map(factory.status, IsEmptyMapper())

    val isLoading = Transformations.map(factory.status) { it == PaginationStatus.Loading }

    val currentUser = LiveDataUtils.flowableToLiveData(
        profileRepository.currentUser()
            .G(a_2.b())
            .toFlowable())

    /**
     * The first page is requested with the key "0".
     */
    val pagedList: LiveData<PagedList<SnsUser>> = LivePagedListBuilder(factory, pagingConfig)
        .setInitialLoadKey("0")
        .build()
}
