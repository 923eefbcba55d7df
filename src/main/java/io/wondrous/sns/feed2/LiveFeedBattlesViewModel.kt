/*
 * Exposes a paged list of SnsBattle built from the injected data source factory, along with
 * LiveData derived from the factory's pagination status and from the current user's profile. The
 * status-based values all map the same factory.status source, so they change together whenever the
 * data source reports progress.
 */
package io.wondrous.sns.feed2

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.meetme.util.androidx.lifecycle.LiveDataUtils

import io.wondrous.sns.data.ProfileRepository
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.model.battles.SnsBattle
import io.wondrous.sns.data.paging.PaginationStatus
import javax.inject.Inject

class LiveFeedBattlesViewModel @Inject constructor(
    val factory: SnsDataSourceLiveFeedBattles.Factory,
    profileRepository: ProfileRepository
) : ViewModel() {

    /**
     * Loads pages of 20 items and starts the next load 20 items before the end. Placeholders let
     * the list size count items that are not loaded yet.
     */
    private val pagingConfig = PagedList.Config.Builder()
        .setPageSize(20)
        .setPrefetchDistance(20)
        .setInitialLoadSizeHint(20)
        .setEnablePlaceholders(true)
        .build()

    val paginationStatus: LiveData<PaginationStatus> = factory.status.map { it }

    val isEmpty = factory.status.map { it == PaginationStatus.Empty }

    val isLoading = factory.status.map { it == PaginationStatus.Loading }

    /**
     * The profile request runs on the io scheduler, and its result is delivered as LiveData.
     */
    val currentUser = LiveDataUtils.flowableToLiveData(
        profileRepository.currentUser()
            .subscribeOn(Schedulers.io())
            .toFlowable())

    /**
     * The string key "0" is passed to the data source as the key for the first page.
     */
    val pagedList: LiveData<PagedList<SnsBattle>> = LivePagedListBuilder(factory, pagingConfig)
        .setInitialLoadKey("0")
        .build()
}
