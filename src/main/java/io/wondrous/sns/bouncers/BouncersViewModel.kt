/*
 * Backs the bouncers list screen. Outside selection mode, user clicks are paired with the live
 * config's click-on-user display setting and split into a mini-profile stream and a profile
 * stream. Inside selection mode, a click toggles that user's selection instead. Removal and undo
 * requests go through the bouncer repository; their subscriptions share one composite that is
 * cleared with the view model, and each success refreshes the list.
 */
package io.wondrous.sns.bouncers

import com.meetme.utils.rxjava.addDisposable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.BouncerRepository
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.model.userslist.SnsBouncerUserListItem
import io.wondrous.sns.data.rx.RxTransformer
import io.wondrous.sns.userslist.AbsUsersListViewModel
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.NetworkState
import io.wondrous.sns.data.config.ClickOnUserDisplay
import io.wondrous.sns.tracking.SnsTracker

class BouncersViewModel(
        private val bouncerRepository: BouncerRepository,
        private val tracker: SnsTracker,
        private val rxTransformer: RxTransformer,
        configRepository: ConfigRepository,
        appSpecifics: SnsAppSpecifics,
        factory: BouncersDataSource.Factory
) : AbsUsersListViewModel<SnsBouncerUserListItem>(
        appSpecifics, configRepository, factory
) {
    /**
     * Receives clicks only when selection mode is off; it has no replay of its own.
     */
    private val userClickedSubject = PublishSubject.create<SnsBouncerUserListItem>()

    // Pairs each clicked user with the latest click-on-user display setting
    private val openOnUserClick = userClickedSubject
            .withLatestFrom(
                    configRepository.getLiveConfig()
                            .subscribeOn(Schedulers.io())
                            .map { it.getBouncersConfig().clickOnUserDisplay }
                            .distinctUntilChanged(),
                    { user, display -> OpenOnUserClickData(user, display) }
            )
            .replay(1)
            .refCount()

    /**
     * Both click streams share one upstream through replay(1).refCount(), so the config is
     * subscribed once while either stream is observed. A click made before the config has emitted
     * is dropped by withLatestFrom.
     */
    val profileClickUsers: Observable<SnsBouncerUserListItem> = openOnUserClick
            .filter { it.profileToDisplay == ClickOnUserDisplay.MINI_PROFILE }
            .map { it.user }

    val streamClickUsers: Observable<SnsBouncerUserListItem> = openOnUserClick
            .filter { it.profileToDisplay == ClickOnUserDisplay.PROFILE }
            .map { it.user }

    /**
     * Cleared, not disposed, in onCleared; every repository call below is added here.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    override fun restoreUsers(users: Map<Int, SnsBouncerUserListItem>) {
        val ids = users.values.map { it.id }
        // concatMapEager fetches all ids concurrently but emits users in the original id order;
        // one failed fetch fails the whole restore.
        disposables.addDisposable(Flowable.fromIterable(ids)
                .concatMapEager { bouncerRepository.getUser(it).toFlowable() }
                .collectInto(ArrayList<SnsBouncerUserListItem>()) { list, user -> list.add(user) }
                .compose(rxTransformer.composeSingleSchedulers())
                .subscribe({
                    refresh()
                }, {
                    // Gets the original map so the failure handler can put the users back at their
                    // positions.
                    onUndoUsersActionFail(
                            users,
                            it
                    )
                }))
    }

    override fun retryAction(selectedUserIds: List<String>) {
        // On success, selection mode ends and the list reloads; on failure, the ids go back for
        // another retry.
        disposables.addDisposable(bouncerRepository
                .removeBouncers(selectedUserIds)
                .compose(rxTransformer.composeSingleSchedulers())
                .subscribe({
                    actionNetworkState.value = NetworkState.SUCCESS_STATE
                    selectionActive.value = false
                    refresh()
                }, {
                    onActionFail(
                            it,
                            selectedUserIds
                    )
                }))
    }

    override fun onCleared() {
        // Runs before super so pending requests cannot update state after teardown.
        disposables.clear()
        super.onCleared()
    }

    fun handleUserClick(user: SnsBouncerUserListItem, position: Int) {
        // Compared with true because the value may be null, which counts as not selecting.
        if (selectionActive.value == true) {
            toggleSelection(user, position)
        } else {
            userClickedSubject.onNext(user)
        }
    }
}
