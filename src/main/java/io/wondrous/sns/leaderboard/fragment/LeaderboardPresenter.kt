/*
 * Drives a leaderboard screen by turning model streams into view calls, with each stream run on
 * the io scheduler and delivered on the Android main thread. loadLeaderboard stores the chosen
 * slice in a BehaviorSubject and then starts a refresh. The refresh loads the first page, and
 * shouldShowItem loads later pages for that same slice. A tap on an item becomes a UserSelected
 * value, which is profile, single broadcast, broadcast within a list, or ignore, and exactly one
 * view call is made for it. loadLeaderboard must run before any refresh or paging call, because
 * both read the slice with !!.
 */
package io.wondrous.sns.leaderboard.fragment

import com.meetme.utils.rxjava.addDisposable
import com.meetme.util.okhttp.ConnectionException
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.leaderboard.fragment.model.LeaderboardItem
import io.wondrous.sns.leaderboard.fragment.model.LeaderboardStyle
import io.wondrous.sns.util.extensions.isNetworkError
import io.wondrous.sns.leaderboard.LeaderboardSlice
import io.wondrous.sns.leaderboard.fragment.LeaderboardMvp.ResultEmitter

class LeaderboardPresenter(
    private val view: LeaderboardMvp.View,
    private val model: LeaderboardMvp.Model
) : LeaderboardMvp.Presenter {

    /**
     * Holds every subscription the presenter starts, so they share one lifetime.
     */
    private val subscriptions = CompositeDisposable()
    /**
     * Keeps only the latest slice and replays it to new subscribers, which lets the contest
     * selection stream read it without waiting for a fresh emission.
     */
    private val sliceSubject = BehaviorSubject.create<LeaderboardSlice>()

    init {
        // If the style lookup fails, DEFAULT is emitted in its place, so the view still receives a
        // style.
        subscriptions.addDisposable(
            model.style
                .onErrorReturnItem(LeaderboardStyle.DEFAULT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { view.updateLeaderboardStyle(it) }
        )
    }

    override fun onStart() {
        // The style subscription made in init and any load still in flight stay active.
    }

    override fun onUserClicked(url: String) {
        // take(1) reads the flag once per click. An error counts as false, so the url opens
        // through openUrl rather than the modal.
        subscriptions.addDisposable(
            model.modalDisplayEnabled.take(1)
                .onErrorReturnItem(false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { isModalEnabled ->
                    if (isModalEnabled) {
                        view.showModalWebView(url)
                    } else {
                        view.openUrl(url)
                    }
                }
        )
    }

    override fun loadLeaderboard(slice: LeaderboardSlice) {
        // Must happen before onRefreshTriggered, which reads sliceSubject.value with !! and would
        // throw a NullPointerException if no slice had been set.
        sliceSubject.onNext(slice)
        view.hideLoading()
        onRefreshTriggered()
    }

    override fun onItemAction(user: LeaderboardItem.Item, items: List<LeaderboardItem>?) {
        // Only contest items change this value. The subscriber lambda below captures the variable,
        // so whatever value the when leaves in it reaches the view calls.
        var entryPoint = "leaderboards"

        // Contest items pass the full list so that a broadcast can be found in it, while Global
        // items pass null. Any other item only opens a profile, with isUserMe true when its
        // objectId equals the current user id.
        val userSelected: Observable<UserSelected> =
            when (user) {
                // For the contest leaderboard account for which leaderboard to show
                is LeaderboardItem.Contest -> {
                    entryPoint = "contest_leaderboards"
                    buildContestUserSelection(user, items)
                }
                is LeaderboardItem.Global -> buildContestUserSelection(user, null)
                else -> model.currentUserId.map { currentUserId ->
                    UserSelected.ShowProfile(
                        user.userDetails,
                        user.objectId == currentUserId)
                }
            }

        // onErrorReturnItem sits after observeOn, so an error from any upstream step becomes
        // Ignore and the tap has no visible effect.
        subscriptions.addDisposable(
            userSelected.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturnItem(UserSelected.Ignore)
                .subscribe { userSelected ->
                    when (userSelected) {
                        is UserSelected.Ignore -> {
                            // noop
                        }
                        is UserSelected.ShowProfile -> {
                            view.showUserProfile(user, userSelected.user, userSelected.isUserMe, entryPoint)
                        }
                        is UserSelected.ShowBroadcast -> {
                            view.showBroadcast(user, userSelected.broadcastId, entryPoint)
                        }
                        is UserSelected.ShowBroadcastFromList -> {
                            view.showBroadcastFromList(
                                user,
                                userSelected.broadcastIds,
                                userSelected.position,
                                entryPoint)
                        }
                    }
                }
        )
    }

    override fun followChanged(tmgUserId: String, follow: Boolean) {
        // The view shows the requested follow state only after the model completes; on error the
        // view is left unchanged.
        subscriptions.addDisposable(
            model.followUser(tmgUserId, follow)
                .subscribeWith(object : DisposableCompletableObserver() {
                    override fun onComplete() {
                        view.showFollowState(tmgUserId, follow)
                    }

                    override fun onError(e: Throwable) {
                        // noop
                    }
                })
        )
    }

    override fun onRefreshTriggered() {
        // reset runs before this refresh's loadItems. shouldShowItem later calls loadItems on the
        // same model for further pages.
        model.reset()
        val slice = sliceSubject.value!!
        // withLatestFrom pairs each page with the latest liveIndicatorEnabled value. A page
        // emitted before that flag has produced any value is dropped.
        subscriptions.addDisposable(
            model.loadItems(slice)
                .withLatestFrom<Boolean, Pair<List<LeaderboardItem>, Boolean>>(
                    model.liveIndicatorEnabled,
                    BiFunction { items, flag -> Pair(items, flag) }
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SliceSubscriber<Pair<List<LeaderboardItem>, Boolean>>() {
                    // A non-empty page shows user details and the items. An empty page only calls
                    // showEmpty, so items shown earlier are not cleared here.
                    override fun onNext(pair: Pair<List<LeaderboardItem>, Boolean>) {
                        val items = pair.first
                        if (items.isNotEmpty()) {
                            view.hideEmpty()
                            view.showUserDetails(model.getUserDetails())
                            // setRefreshing receives the live-indicator flag exactly as it was
                            // paired above.
                            view.setRefreshing(pair.second)
                            view.showItems(items)
                            view.showLoading()
                        } else {
                            view.showEmpty()
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Connection and network errors hide the error view; every other error
                        // shows it.
                        if (e is ConnectionException || e.isNetworkError()) {
                            view.hideError()
                        } else {
                            view.showError()
                        }
                    }
                })
        )
    }

    /**
     * Returns true when the model reports more data and an asynchronous load has been started. The
     * items arrive later through resultEmitter and showItems. Returns false when no more data
     * remains.
     */
    override fun shouldShowItem(resultEmitter: ResultEmitter): Boolean {
        return if (model.hasMore()) {
            val slice = sliceSubject.value!!
            subscriptions.addDisposable(
                model.loadItems(slice)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ items ->
                        resultEmitter.onSuccess(items)
                        view.showItems(items)
                    }, {
                        // A failed page leaves the list as it was; the next scroll to the end asks
                        // again.
                    })
            )
            true
        } else {
            false
        }
    }

    /**
     * combineLatest emits again whenever any of the three sources emits, and nothing here limits
     * it to one decision. A missing first video id becomes an empty string. Example: with
     * broadcastIds [a, b, c] and broadcastId b, the result is ShowBroadcastFromList at position 1.
     */
    private fun buildUserSelectionStream(user: LeaderboardItem.Item, items: List<LeaderboardItem>?)
            : Observable<UserSelected> =
        Observable.combineLatest(
            model.getItemVideoIds(user).map { it.firstOrNull().orEmpty() },
            model.currentUserId,
            model.getIdsForItems(items),
            Function3 { broadcastId: String, currentUserId: String,
                        broadcastIds: List<String> ->
                when {
                    // The user's own item is checked first, so it always opens a profile, even if
                    // the user has a broadcast.
                    user.objectId == currentUserId -> UserSelected.ShowProfile(
                        user.userDetails,
                        true)
                    broadcastId.isNotEmpty() -> {
                        // Item is present, play the stream
                        if (broadcastIds.contains(broadcastId)) {
                            UserSelected.ShowBroadcastFromList(
                                broadcastIds,
                                broadcastIds.indexOf(broadcastId)
                            )
                        } else {
                            UserSelected.ShowBroadcast(broadcastId)
                        }
                    }
                    else -> UserSelected.Ignore
                }
            })


    /**
     * Waits until a slice has been set, then takes only the first combined value of the slice and
     * the two flags. A slice without a contest id always goes to selection.
     */
    private fun buildContestUserSelection(
        item: LeaderboardItem.Item,
        items: List<LeaderboardItem>?
    ): Observable<UserSelected> =
        Observable.combineLatest(sliceSubject,
            model.liveIndicatorEnabled,
            model.swipeLiveContestLeaderboardEnabled,
            Function3 { slice, isLiveIndicatorEnabled, isSwipeLiveContestLeaderboardEnabled ->
                Triple(slice,
                    isLiveIndicatorEnabled,
                    isSwipeLiveContestLeaderboardEnabled)
            })
            .take(1L)
            .flatMap {
                when {
                    // We have a slice - If there is not contest-id we do not have a
                    // contest
                    it.first.contestId.isNullOrEmpty() -> buildUserSelectionStream(item, items)
                    // On a contest slice, selection is built only when the live indicator or swipe
                    // flag is true. When both are false the tap is ignored.
                    it.second || it.third -> buildUserSelectionStream(item, items)
                    else -> Observable.just(UserSelected.Ignore)
                }
            }

    /**
     * The decision for one tap. Each case maps to a single view call in onItemAction, except
     * Ignore, which makes no call.
     */
    private sealed class UserSelected {
        data class ShowProfile(
            val user: SnsUserDetails,
            val isUserMe: Boolean
        ) : UserSelected()

        data class ShowBroadcast(val broadcastId: String) : UserSelected()
        /**
         * position is computed only after contains succeeds, so indexOf never yields -1 here.
         */
        data class ShowBroadcastFromList(
            val broadcastIds: List<String>,
            val position: Int
        ) : UserSelected()

        object Ignore : UserSelected()
    }
}
