/*
 * Holds the state of a selectable, searchable users list. It builds paged LiveData from the
 * factory, routes the factory's load listeners into LiveData and derives a single content state
 * from them. Selection state is kept in selectionActive, selectedCount, allSelected and
 * noneSelected, which toggleSelection and setAllSelected update; while select-all is on,
 * pageLoadListener also selects pages that load later. Actions go through the subclass's
 * retryAction, and a failure stores an undoAction that replays it. search and refresh clear the
 * shared cache and invalidate the current source so the list reloads.
 */
package io.wondrous.sns.userslist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import io.reactivex.subjects.PublishSubject
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import io.wondrous.sns.NetworkState
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.model.LiveDataEvent
import io.wondrous.sns.data.model.CompositeLiveData
import io.wondrous.sns.data.model.userslist.AbsUserListItem
import io.wondrous.sns.model.UserRenderConfig

abstract class AbsUsersListViewModel<U : AbsUserListItem>(
    val appSpecifics: SnsAppSpecifics,
    configRepository: ConfigRepository,
    factory: AbsUsersListDataSource.Factory<U>
) : ViewModel() {

    companion object {
        /**
         * The selected count after everything is deselected.
         */
        const val DEFAULT_COUNT = 0
    }

    private val disposables = CompositeDisposable()

    val networkState = MutableLiveData<NetworkState>()

    val selectionActive = MutableLiveData<Boolean>()

    val selectedCount = MutableLiveData<Int>()

    val actionNetworkState = MutableLiveData<NetworkState>()

    val actionError = MutableLiveData<Throwable>()

    val allSelected = MutableLiveData<Boolean>()

    val noneSelected = MutableLiveData<Boolean>()

    // Retries the last failed action
    var undoAction: (() -> Unit)? = null

    val undoEvent = MutableLiveData<LiveDataEvent<List<U>>>()

    val removedUsers = MutableLiveData<Map<Int, U>>()

    var itemSelectedListener: ((U, Int) -> Unit)? = null

    val dataSourceFactory: AbsUsersListDataSource.Factory<U> = factory

    /**
     * replay(1).refCount() shares one upstream subscription and replays the latest config, but
     * each emission is mapped to a default UserRenderConfig without reading it.
     */
    val renderConfig = configRepository.liveConfig
        .subscribeOn(Schedulers.io())
        .replay(1)
        .refCount()
        .map { UserRenderConfig() }

    var query = ""

    val pagedList: LiveData<PagedList<U>>

    val combinedState: CompositeLiveData<UsersListContentState>

    init {
        // Pages hold 20 items, and the next page is requested once the list is within 10 items of
        // its end. With placeholders off, the list size counts loaded items only, which is the
        // number the selection logic compares against.
        val config = PagedList.Config.Builder()
            .setEnablePlaceholders(false)
            .setPageSize(20)
            .setPrefetchDistance(10)
            .setInitialLoadSizeHint(20)
            .build()

        pagedList = LivePagedListBuilder(dataSourceFactory, config).build()

        // Initial-load states are pushed into this subject and exposed as LiveData, so
        // combinedState can react to them.
        val stateEvents = PublishSubject.create<NetworkState>()

        val initialStateEvents = LiveDataUtils.toLiveDataStream(stateEvents)
        dataSourceFactory.initialLoadListener = {
            stateEvents.onNext(it)
        }

        // called from the loading thread, hence postValue
        dataSourceFactory.pageLoadListener = { state, users ->
            if (allSelected.value == true && users != null) {
                // While select-all is on, a new page arrives already selected and the count grows
                // by its size. For example, 20 selected plus a page of 20 gives 40.
                users.forEach { it.isSelected = true }

                val selectedCount = selectedCount.value

                if (selectedCount != null) {
                    this.selectedCount.postValue(selectedCount + users.size)
                }
            }
            networkState.postValue(state)
        }

        // Recomputed when the list or the initial-load state changes. The initial-load state takes
        // precedence, and the page-load networkState is used only when it is absent.
        combinedState = CompositeLiveData<UsersListContentState> {
            contentState(initialStateEvents.value ?: networkState.value)
        }.addSources(true, pagedList, initialStateEvents)
    }

    abstract fun retryAction(selected: List<String>)

    /**
     * Restores [usersToUndo]; also used to retry a failed undo.
     */
    abstract fun restoreUsers(usersToUndo: Map<Int, U>)

    fun setAllSelected(selected: Boolean) {
        // Only items already loaded are flagged here; later pages are handled by pageLoadListener.
        pagedList.value?.forEach { item -> item.isSelected = selected }

        allSelected.postValue(selected)
        noneSelected.postValue(!selected)
        selectedCount.postValue(if (selected) pagedList.value?.size else DEFAULT_COUNT)
    }

    fun invalidateDataSource() {
        val dataSource = pagedList.value?.dataSource
        dataSource?.invalidate()
    }

    fun onActionFail(throwable: Throwable, users: List<String>) {
        // The closure clears itself before running, so a second invocation does not repeat the
        // action; it retries the failed action with the same ids.
        undoAction = {
            undoAction = null
            retryAction(users)
        }
        actionNetworkState.value = NetworkState.failed(throwable)
    }

    fun onUndoUsersActionFail(usersToUndo: Map<Int, U>, throwable: Throwable) {
        // The error is cleared before the restore, so observers stop showing it while the retry
        // runs.
        undoAction = {
            actionError.value = null
            undoAction = null
            restoreUsers(usersToUndo)
        }
        actionError.value = throwable
    }

    fun toggleSelection(user: U, position: Int) {
        user.isSelected = user.isSelected.not()
        itemSelectedListener?.invoke(user, position)
        // A missing count counts as 0. For example, if 3 of 4 loaded users are selected, selecting
        // one more gives 4, which equals the list size, so allSelected becomes true.
        val oldSelectedCount = selectedCount.value ?: 0

        selectedCount.value = if (user.isSelected) {
            oldSelectedCount + 1
        } else {
            oldSelectedCount - 1
        }

        if (selectedCount.value == 0) {
            allSelected.value = false
            noneSelected.value = true
        } else {
            if (selectedCount.value == pagedList.value?.size) {
                allSelected.value = true
                noneSelected.value = false
            } else {
                allSelected.value = false
                noneSelected.value = false
            }
        }

        // Any toggle turns selection mode on, and nothing in this class turns it off.
        if (selectionActive.value != true) {
            selectionActive.value = true
        }
    }

    /**
     * A failure caused by an IOException maps to ERROR_NO_INTERNET. A success with an empty list
     * maps to EMPTY_DATA when there is no query and EMPTY_SEARCH_DATA otherwise, and a null state
     * maps to NO_LOADING.
     */
    private fun contentState(state: NetworkState?) = when (state?.status) {
        NetworkState.Status.LOADING -> UsersListContentState.LOADING
        NetworkState.Status.FAILED ->
            if (state.error is IOException) UsersListContentState.ERROR_NO_INTERNET else UsersListContentState.ERROR
        NetworkState.Status.SUCCESS -> when {
            !pagedList.value.isNullOrEmpty() -> UsersListContentState.CONTENT
            query.isEmpty() -> UsersListContentState.EMPTY_DATA
            else -> UsersListContentState.EMPTY_SEARCH_DATA
        }
        else -> UsersListContentState.NO_LOADING
    }

    /** Loads the list anew from its first page. */
    fun refresh() {
        // The cache outlives each source, so it is cleared before invalidating; otherwise the new
        // source could start from pages cached for the old query.
        dataSourceFactory.pagesCache.clear()
        invalidateDataSource()
    }

    /** Loads the users whose names match (all of them when empty). */
    fun search(query: String) {
        this.query = query
        // The query is stored on the factory, where new data sources read it.
        dataSourceFactory.query = query
        refresh()
    }

    fun deselectUser(user: U, position: Int) {
        user.isSelected = false
        itemSelectedListener?.invoke(user, position)
    }

    /** Removes the users with these ids (the subclass's action). */
    fun removeUsers(ids: List<String>) {
        // The loading state is set before the subclass starts the action.
        actionNetworkState.value = NetworkState.LOADING_STATE
        retryAction(ids)
    }

    override fun onCleared() {
        // Only this view model's subscriptions are cleared; the data source clears its own on
        // invalidate.
        disposables.clear()
    }
}
