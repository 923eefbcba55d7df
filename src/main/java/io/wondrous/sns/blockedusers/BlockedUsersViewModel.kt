/*
 * Backs the blocked-users screen: a paged list from BlockedUsersDataSource, a content state worked
 * out from the first page's load state, a selection count, block and unblock requests, and a
 * search query. Changing the query, or finishing a block or unblock, resets the page cache and
 * invalidates the source, so the list reloads from the first page. Failed block or unblock calls
 * leave a pendingAction that repeats the same request.
 */
package io.wondrous.sns.blockedusers

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.meetme.utils.rxjava.addDisposable
import io.reactivex.Observable
import java.io.IOException
import io.reactivex.disposables.CompositeDisposable
import io.wondrous.sns.NetworkState
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.RelationsRepository
import io.wondrous.sns.data.model.CompositeLiveData
import io.wondrous.sns.data.model.SnsBlockedUser
import io.wondrous.sns.data.rx.RxTransformer
import javax.inject.Inject

open class BlockedUsersViewModel @Inject constructor(
    private val repository: RelationsRepository,
    private val rxTransformer: RxTransformer,
    private val appSpecifics: SnsAppSpecifics,
    configRepository: ConfigRepository
) : ViewModel() {

    private val disposables = CompositeDisposable()

    private val dataSourceFactory = BlockedUsersDataSource.Factory(repository)

    companion object {
        const val initialSelectedCount = 0
    }

    val blockedUsers = MutableLiveData<Map<Int, SnsBlockedUser>>()

    val pagedList: LiveData<PagedList<SnsBlockedUser>>
    val compositeLiveData: CompositeLiveData<*>
    val configObservable: Observable<Boolean>

    var onSelectionChanged: ((SnsBlockedUser, position: Int) -> Unit)? = null

    var pendingAction: (() -> Unit)? = null

    val networkStateLive = MutableLiveData<NetworkState>()
    val hasSelection = MutableLiveData<Boolean>()
    val selectedCount = MutableLiveData<Int>()
    val unblockState = MutableLiveData<NetworkState>()
    val error = MutableLiveData<Throwable>()
    /** Setting it loads the blocked users whose names match (all of them when empty). */
    var searchQuery: String = ""
        set(value) {
            field = value
            // An empty query is passed on as null, which means no filter.
            dataSourceFactory.query = value.ifEmpty { null }
            invalidateDataSource()
        }

    init {
        // The first load asks for 20 users and each later page for 10, with no placeholders.
        PagedList.Config.Builder().run {
            setPageSize(10)
            setPrefetchDistance(10)
            setInitialLoadSizeHint(20)
            setEnablePlaceholders(false)
            build()
        }.also {
            pagedList = LivePagedListBuilder(
                dataSourceFactory,
                it
            ).build()
        }
        MutableLiveData<NetworkState>().apply {
            // Initial-load states go to this private LiveData, which drives contentState.
            // Later-page states go to networkStateLive instead.
            dataSourceFactory.initialLoadListener = { state -> postValue(state) }
            dataSourceFactory.pageLoadListener = { state -> networkStateLive.postValue(state) }
            // The lambda maps this LiveData's current initial-load state to a
            // BlockedUsersContentState.
            compositeLiveData = CompositeLiveData { contentState(value) }
                .also { it.addSources(true, pagedList, this) }
        }

        // replay(1).refCount() shares one upstream subscription among all subscribers, and a late
        // subscriber gets the last flag at once. Upstream is disposed once no subscriber is left.
        configObservable = configRepository.liveConfig.map { it.isBlockedUsersSearchEnabled }
            .replay(1)
            .refCount()
    }

    fun blockUsers(users: Map<Int, SnsBlockedUser>) {
        disposables.addDisposable(
            repository.blockUsers(users.values.map { it.userId })
                .compose(rxTransformer.composeSchedulers<Any>())
                .subscribe(
                    { renderSuccess(users) },
                    { onBlockUsersFailed(users, it) }
                )
        )
    }

    private fun onBlockUsersFailed(users: Map<Int, SnsBlockedUser>, e: Throwable) {
        // The retry first clears the shown error and itself, then blocks the same users again.
        pendingAction = {
            error.postValue(null)
            pendingAction = null
            blockUsers(users)
        }
        error.postValue(e)
    }

    private fun renderSuccess(users: Map<Int, SnsBlockedUser>) {
        invalidateDataSource()
        pendingAction = null
        networkStateLive.postValue(NetworkState.SUCCESS_STATE)
    }

    fun invalidateDataSource() {
        dataSourceFactory.reset()
        // The cache is cleared before the invalidation. Otherwise the new source would serve the
        // stale cached pages instead of fetching them again.
        pagedList.value?.dataSource?.invalidate()
    }

    fun refresh() = invalidateDataSource()

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    /** What the list shows, from the first page's load [state] and the users loaded. */
    private fun contentState(state: NetworkState?) = when (state?.status) {
        // An IOException is shown as a connectivity error, and any other failure as a generic
        // error.
        NetworkState.Status.LOADING -> BlockedUsersContentState.LOADING
        NetworkState.Status.FAILED ->
            if (state.error is IOException) BlockedUsersContentState.ERROR_NO_INTERNET else BlockedUsersContentState.ERROR
        // After success, an empty list is reported as empty data with no query, or as an empty
        // search with a query.
        NetworkState.Status.SUCCESS -> when {
            !pagedList.value.isNullOrEmpty() -> BlockedUsersContentState.CONTENT
            searchQuery.isEmpty() -> BlockedUsersContentState.EMPTY_DATA
            else -> BlockedUsersContentState.EMPTY_SEARCH_DATA
        }
        else -> BlockedUsersContentState.NO_LOADING
    }

    fun toggleUser(user: SnsBlockedUser, position: Int) {
        val newSelected = !user.isSelected
        user.isSelected = newSelected

        onSelectionChanged?.invoke(user, position)

        // The count starts from 0 and moves by one. For example, deselecting when the count is 1
        // gives 0, which flips hasSelection to false.
        val count = (selectedCount.value ?: initialSelectedCount)
            .let { if (user.isSelected) it.inc() else it.dec() }
        selectedCount.setValue(count)

        val oldHasSelection = hasSelection.value ?: false
        val newHasSelection = count > 0
        // hasSelection is set only when it changes, so observers see each transition once.
        if (oldHasSelection != newHasSelection) {
            hasSelection.setValue(newHasSelection)
        }
    }

    fun unblockUsers(selectedUserIds: List<String>) {
        unblockState.setValue(NetworkState.LOADING_STATE)
        // doOnTerminate reloads the list whether the unblock succeeds or fails, and before the
        // subscriber's callback runs.
        disposables.addDisposable(
            repository.unblockUsers(selectedUserIds)
                .compose(rxTransformer.composeSchedulers<Any>())
                .doOnTerminate { invalidateDataSource() }
                .subscribe(
                    { unblockState.setValue(NetworkState.SUCCESS_STATE) },
                    { onUnblockFailed(selectedUserIds, it) }
                )
        )
    }

    private fun onUnblockFailed(
        selectedUserIds: List<String>,
        e: Throwable,
    ) {
        // This retry does not clear any error value. It simply reruns the unblock, which posts
        // LOADING again.
        pendingAction = {
            pendingAction = null
            unblockUsers(selectedUserIds)
        }
        unblockState.postValue(NetworkState.failed(e))
    }
}
