/*
 * Drives streamer search: UI calls push events into subjects, and derived observables combine the
 * chosen mode and query into search requests, saved-result lists, visibility flags and empty-state
 * resources. An empty query leads to saved results, which are profiles for name mode and plain
 * strings for description mode. A non-empty query goes to searchRequest. Profile clicks and follow
 * actions become repository calls through switchMap, so a newer event drops the pending result of
 * an older one. Most streams use replay(1).refCount() so subscribers share one upstream, and a
 * late subscriber gets the latest value.
 */
package io.wondrous.sns.streamersearch

import androidx.lifecycle.ViewModel
import com.meetme.utils.rxjava.successData
import com.meetme.utils.rxjava.toResults
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import de.renmezo.calrivex.R
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.FollowRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.data.model.userids.TmgUserId
import io.wondrous.sns.model.UserRenderConfig
import javax.inject.Inject

open class UserSearchViewModel @Inject constructor(
    profileRepository: SnsProfileRepository,
    configRepository: ConfigRepository,
    followRepository: FollowRepository,
    val previousSearchResultsHelper: PreviousSearchResultsHelper
) : ViewModel() {

    val profileClickSubject = PublishSubject.create<String>()
    val previousClearSubject = PublishSubject.create<Unit>()
    val emptyChangeSubject = PublishSubject.create<Boolean>()
    /**
     * Has no starting value, so streams combined with searchQuery emit nothing until
     * onQueryChanged is first called.
     */
    val querySubject = BehaviorSubject.create<String>()
    val followSubject = BehaviorSubject.create<FollowData>()
    val searchModeSubject = BehaviorSubject.createDefault<StreamerSearchMode>(SearchByNameMode)

    /**
     * equals and hashCode both use all three fields, so equal events hash alike.
     */
    class FollowData(
        @TmgUserId val tmgUserId: String,
        val newFollow: Boolean,
        val followSource: String?
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FollowData) return false

            if (tmgUserId != other.tmgUserId) return false
            if (newFollow != other.newFollow) return false
            if (followSource != other.followSource) return false

            return true
        }

        override fun hashCode(): Int {
            var result = tmgUserId.hashCode()
            result = 31 * result + (if (newFollow) 1 else 0)
            result = 31 * result + (followSource?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "FollowData(tmgUserId=$tmgUserId, newFollow=$newFollow, followSource=$followSource)"
        }
    }

    fun followUser(@TmgUserId tmgUserId: String, followSource: String?, newFollow: Boolean) {
        followSubject.onNext(FollowData(tmgUserId, newFollow, followSource))
    }

    fun searchName() = searchModeSubject.onNext(SearchByNameMode)

    fun searchDescription() = searchModeSubject.onNext(SearchByDescriptionMode)

    fun onQueryChanged(query: String) = querySubject.onNext(query)

    fun onUserDetailsClicked(@TmgUserId userId: String) = profileClickSubject.onNext(userId)

    fun saveUserToPreviousResults(@TmgUserId userId: String) {
        // blockingFirst returns at once here because the mode subject starts with a default and
        // the replayed stream holds the latest mode.
        when (searchMode.blockingFirst()) {
            SearchByNameMode -> previousSearchResultsHelper.addResult(
                userId,
                PreviousSearchResultsHelper.Key.NAME
            )
            // Description mode saves the current query text rather than the clicked user.
            // blockingFirst waits until some query has been emitted.
            SearchByDescriptionMode -> previousSearchResultsHelper.addResult(
                searchQuery.blockingFirst(),
                PreviousSearchResultsHelper.Key.DESCRIPTION
            )
        }
    }

    /**
     * Property initializers run top to bottom, so these two must stay above searchRequestInternal,
     * which reads them while it is built.
     */
    val searchMode: Observable<StreamerSearchMode> = searchModeSubject.distinctUntilChanged().replay(1).refCount()
    val searchQuery: Observable<String> = querySubject.distinctUntilChanged().replay(1).refCount()

    /**
     * For example, (name mode, "") feeds previousResultsRequest, while (name mode, "ab") feeds
     * searchRequest. A change to either mode or query emits a new pair.
     */
    private val searchRequestInternal = Observable.combineLatest(
        searchMode, searchQuery,
        BiFunction<StreamerSearchMode, String, Pair<StreamerSearchMode, String>> { mode, query -> Pair(mode, query) }
    ).replay(1).refCount()

    // An empty query shows the previously saved results
    private val previousResultsRequest = searchRequestInternal.filter { it.second.isEmpty() }.replay(1).refCount()

    val searchRequest: Observable<Pair<StreamerSearchMode, String>> =
        searchRequestInternal.filter { it.second.isNotEmpty() }

    /**
     * Config is fetched on the io scheduler and shared by the two derived flags below.
     */
    private val liveConfig = configRepository.liveConfig
        .subscribeOn(Schedulers.io())
        .replay(1)
        .refCount()

    val isDescriptionSearchEnabled: Observable<Boolean> = liveConfig
        .map { it.isStreamerDescriptionSearchEnabled() }

    val isNotEnoughDataEnabled: Observable<UserRenderConfig> = liveConfig
        .map { UserRenderConfig(hideIfNotEnoughData = it.isNotEnoughDataEnabled()) }

    /**
     * switchMap drops a pending profile lookup when a newer click arrives.
     */
    val profileClickResult: Observable<Profile> = profileClickSubject
        .switchMap { profileRepository.getProfile(it).toObservable() }
        .toResults()
        .successData()

    /**
     * Saved ids are read from preferences on each empty-query name request, so ids saved since the
     * last one are included.
     */
    val previousSearchResults: Observable<List<Profile>> = previousResultsRequest
        .filter { it.first == SearchByNameMode }
        .switchMap {
            profileRepository.getProfiles(
                previousSearchResultsHelper.getResultsFromPrefs(PreviousSearchResultsHelper.Key.NAME).toList()
            ).toObservable()
        }
        .replay(1).refCount()
        .toResults()
        .successData()

    val previousDescriptionResults: Observable<List<String>> = previousResultsRequest
        .filter { it.first == SearchByDescriptionMode }
        .map { previousSearchResultsHelper.getResultsFromPrefs(PreviousSearchResultsHelper.Key.DESCRIPTION).toList() }
        .replay(1).refCount()

    /**
     * This is true only when saved name results are non-empty. It turns false on a clear, or when
     * description results arrive after a mode switch.
     */
    val shouldShowPreviousResults: Observable<Boolean> = previousSearchResults
        .map { it.isNotEmpty() }
        .mergeWith(previousClearSubject.map { false })
        .mergeWith(previousDescriptionResults.map { false })

    /**
     * This mirrors the flag above: saved name results or a clear hide the description list.
     */
    val shouldShowPreviousDescriptionResults: Observable<Boolean> = previousDescriptionResults
        .map { it.isNotEmpty() }
        .mergeWith(previousClearSubject.map { false })
        .mergeWith(previousSearchResults.map { false })

    /**
     * The empty message needs both an empty-results signal and a non-empty query. For example,
     * (true, "") gives false, so a cleared box shows no empty message.
     */
    val emptyNameVisible: Observable<Boolean> = Observable.combineLatest(
        emptyChangeSubject, searchQuery,
        BiFunction<Boolean, String, Boolean> { isEmpty, query -> isEmpty && query.isNotEmpty() }
    )
    val emptyDescriptionVisible: Observable<Boolean> = Observable.combineLatest(
        emptyChangeSubject, searchQuery,
        BiFunction<Boolean, String, Boolean> { isEmpty, query -> isEmpty && query.isNotEmpty() }
    )
    val isSearchByName: Observable<Boolean> = searchMode.map { it == SearchByNameMode }
    val isSearchByDescription: Observable<Boolean> = searchMode.map { it == SearchByDescriptionMode }
    /**
     * The mapping is exhaustive because StreamerSearchMode is sealed, and it yields theme
     * attribute ids.
     */
    val emptyStyle: Observable<Int> = searchMode.map {
        when (it) {
            SearchByNameMode -> R.attr.snsStreamerSearchNameEmptyStyle
            SearchByDescriptionMode -> R.attr.snsStreamerSearchDescriptionEmptyStyle
        }
    }
    val searchEmptyText: Observable<Int> = searchMode.map {
        when (it) {
            SearchByNameMode -> R.string.sns_streamer_search_name_empty_text
            SearchByDescriptionMode -> R.string.sns_streamer_search_description_empty_text
        }
    }

    /**
     * Each follow or unfollow Completable emits one Unit when done. A newer FollowData switches
     * away from an unfinished request.
     */
    val followResults: Observable<Unit> = followSubject.switchMap {
        (if (it.newFollow) followRepository.followUser(it.tmgUserId, it.followSource, null) else followRepository.unfollowUser(it.tmgUserId))
            .andThen(Observable.just(Unit))
    }
}
