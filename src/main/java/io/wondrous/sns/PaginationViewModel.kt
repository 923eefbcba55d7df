/*
 * ViewModel that builds a LiveData of paged lists from a PaginationDataSource factory and converts
 * the factory's load states into observable UI state. States for later pages go to networkState.
 * States for the first load go to a private LiveData, which compositeLiveData combines with the
 * current list to produce a ContentState. retry and invalidate act on the data source of whichever
 * list is current.
 */
package io.wondrous.sns

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import io.wondrous.sns.bonus.ContentState
import io.wondrous.sns.data.model.CompositeLiveData
import io.wondrous.sns.util.extensions.isNetworkError

abstract class PaginationViewModel<Data : Any, Factory : PaginationDataSource.Factory<String, Data>>(
        val sourceFactory: Factory,
        pageSize: Int = 10
) : RxViewModel() {

    /**
     * Updated with postValue, because loadAfter reports its state from an IO thread.
     */
    val networkState: MutableLiveData<NetworkState> = MutableLiveData()

    val pagedList: LiveData<PagedList<Data>>

    val compositeLiveData: CompositeLiveData<ContentState>

    init {
        pagedList = build(pageSize)

        val initialLoadNetworkState = MutableLiveData<NetworkState>()
        // Also posted, since loadInitial runs on whatever thread the paging library loads on.
        sourceFactory.initialStateListener = { state: NetworkState ->
            initialLoadNetworkState.postValue(state)
        }
        sourceFactory.afterStateListener = { state: NetworkState ->
            networkState.postValue(state)
        }
        // Maps the latest first-load state to a ContentState. For example, FAILED with a network
        // error gives ERROR_NO_CONNECTION, and SUCCESS with an empty list gives EMPTY_DATA.
        compositeLiveData = CompositeLiveData<ContentState> {
            val state = initialLoadNetworkState.value
            when (state?.status) {
                NetworkState.Status.LOADING -> ContentState.LOADING
                NetworkState.Status.CANCELED -> ContentState.NO_LOADING
                NetworkState.Status.FAILED ->
                    if (state.error?.isNetworkError() == true) ContentState.ERROR_NO_CONNECTION else ContentState.ERROR
                NetworkState.Status.SUCCESS -> {
                    // A SUCCESS that arrives before any list has been posted gives NO_LOADING.
                    val list = pagedList.value
                    when {
                        list == null -> ContentState.NO_LOADING
                        list.isEmpty() -> ContentState.EMPTY_DATA
                        else -> ContentState.CONTENT
                    }
                }
                null -> ContentState.NO_LOADING
            }
        }
        compositeLiveData.addLifecycleAware(true, pagedList, initialLoadNetworkState)
    }

    private fun build(pageSize: Int): LiveData<PagedList<Data>> {
        if (pageSize < 1) {
            throw IllegalArgumentException("Page size must be a positive number")
        }
        // Prefetch is twice the page size; for example, a page size of 10 gives a prefetch
        // distance of 20.
        var prefetchDistance = pageSize * 2
        if (prefetchDistance < 0) { // overflow
            prefetchDistance = pageSize * 3
        }
        if (pageSize == 0) {
            throw IllegalArgumentException("Placeholders and prefetch are the only ways to trigger loading of more data in the PagedList, so either placeholders must be enabled, or prefetch distance must be > 0.")
        }
        // The first load asks for one page, and placeholders are off, so prefetch distance alone
        // triggers the next loadAfter.
        val builder = PagedList.Config.Builder().setPageSize(pageSize).setInitialLoadSizeHint(pageSize)
            .setPrefetchDistance(prefetchDistance).setEnablePlaceholders(false).build()
        if (sourceFactory == null) {
            throw IllegalArgumentException("DataSource.Factory must be provided")
        }

        return LivePagedListBuilder(sourceFactory, builder).build()
    }

    fun retry() {
        // Does nothing before the first list exists.
        pagedList.value?.let {
            val source = it.dataSource
            // PaginationDataSource implements Retryable, so only a pending failed loadAfter is
            // rerun.
            if (source is Retryable) {
                source.retry()
            }

        }
    }

    open fun invalidate() {
        // Invalidation makes the builder create a fresh source and list through the factory; the
        // new source receives the same listeners.
        pagedList.value?.dataSource?.invalidate()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
