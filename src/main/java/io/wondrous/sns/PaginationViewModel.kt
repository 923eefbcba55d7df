package io.wondrous.sns

import io.wondrous.sns.bonus.ContentState
import io.wondrous.sns.data.model.CompositeLiveData
import io.wondrous.sns.util.extensions.isNetworkError

abstract class PaginationViewModel<Data, Factory : PaginationDataSource.Factory<String, Data>>(
        val sourceFactory: Factory,
        pageSize: Int = 10
) : RxViewModel() {

    /**
     * Reports following-page loads only; first-page loads go to initialLoadNetworkState.
     */
    val networkState: androidx.lifecycle.z<NetworkState> = androidx.lifecycle.z()

    val pagedList: androidx.lifecycle.d_2<a2.i_2<Data>>

    val compositeLiveData: CompositeLiveData<ContentState>

    init {
        pagedList = build(pageSize)

        val initialLoadNetworkState = androidx.lifecycle.z<NetworkState>()
        sourceFactory.initialStateListener = { state: NetworkState ->
            initialLoadNetworkState.i(state)
        }
        sourceFactory.afterStateListener = { state: NetworkState ->
            networkState.i(state)
        }
        // Derived from the latest first-load state and paged list. SUCCESS yields CONTENT only
        // once the list exists and is non-empty.
        compositeLiveData = CompositeLiveData<ContentState> {
            val state = initialLoadNetworkState.d()
            when (state?.status) {
                NetworkState.Status.LOADING -> ContentState.LOADING
                NetworkState.Status.CANCELED -> ContentState.NO_LOADING
                NetworkState.Status.FAILED ->
                    if (state?.error?.isNetworkError() == true) ContentState.ERROR_NO_CONNECTION else ContentState.ERROR
                NetworkState.Status.SUCCESS -> {
                    val list = pagedList.d()
                    when {
                        list == null -> ContentState.NO_LOADING
                        list.isEmpty() -> ContentState.EMPTY_DATA
                        else -> ContentState.CONTENT
                    }
                }
                // Before any first-load state arrives, nothing is shown as loading.
                null -> ContentState.NO_LOADING
            }
        }
        compositeLiveData.addLifecycleAware(true, pagedList, initialLoadNetworkState)
    }

    private fun build(pageSize: Int): androidx.lifecycle.d_2<a2.i_2<Data>> {
        if (pageSize < 1) {
            throw IllegalArgumentException("Page size must be a positive number")
        }
        // Prefetch is twice the page size, e.g. 10 gives 20. On Int overflow the product wraps
        // negative and triple is used.
        var prefetchDistance = pageSize * 2
        if (prefetchDistance < 0) { // overflow
            prefetchDistance = pageSize * 3
        }
        if (pageSize == 0) {
            throw IllegalArgumentException("Placeholders and prefetch are the only ways to trigger loading of more data in the PagedList, so either placeholders must be enabled, or prefetch distance must be > 0.")
        }
        val builder = a2.i_2.f_2(pageSize, pageSize, prefetchDistance, false)
        if (sourceFactory == null) {
            throw IllegalArgumentException("DataSource.Factory must be provided")
        }

        return a2.f_2(null, sourceFactory, builder).b
    }

    fun retry() {
        // Does nothing before the first list exists or when its source is not Retryable.
        pagedList.d()?.let {
            val source = it.k()
            if (source is Retryable) {
                source.retry()
            }

        }
    }

    open fun invalidate() {
        // No-op until a list exists.
        pagedList.d()?.k()?.c()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
