package io.wondrous.sns.bouncers

import au.b_2
import com.meetme.utils.rxjava.addDisposable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.wondrous.sns.ConfigMapper
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.BouncerRepository
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.model.userslist.SnsBouncerUserListItem
import io.wondrous.sns.data.rx.RxTransformer
import io.wondrous.sns.userslist.AbsUsersListViewModel
import tracking.SnsTracker
import zt.a_2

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
     * Fed only by onUserItemClicked, so clicks made while selection mode is on never reach the
     * click streams.
     */
    private val userClickedSubject = b_2.create<SnsBouncerUserListItem>()

    // Pairs each clicked user with the latest click-on-user display setting
    private val openOnUserClick = userClickedSubject
            .withLatestFrom(
                    configRepository.getLiveConfig()
                            .subscribeOn(a_2.b())
                            .map(ConfigMapper(2))
                            .distinctUntilChanged(),
                    OpenOnUserClickDataCombiner(0)
            )
            .replay(1)
            .refCount()

    val profileClickUsers: Observable<SnsBouncerUserListItem> = openOnUserClick
            .filter(ProfileClickedFilter())
            .map(ProfileClickMapper())

    val streamClickUsers: Observable<SnsBouncerUserListItem> = openOnUserClick
            .filter(StreamClickedFilter())
            .map(StreamClickMapper())

    /**
     * concatMapEager fetches users concurrently but keeps results in the order of ids. A single
     * failed fetch cancels the whole restore. An empty map yields an empty list.
     */
    override fun restoreUsers(users: Map<String, SnsBouncerUserListItem>) {
        val ids = users.values.map { it.id }
        disposables.addDisposable(Flowable.fromIterable(ids)
                .concatMapEager { bouncerRepository.getUser(it) }
                .collectInto(ArrayList<SnsBouncerUserListItem>()) { list, user -> list.add(user) }
                .compose(rxTransformer.composeSingleSchedulers())
                .subscribe({
                    onUsersFetched(
                            users,
                            it
                    )
                }, {
                    onCancelRemoveUsers(
                            users
                    )
                }))
    }

    /**
     * The ids are passed to the error handler so a failed removal can be retried with the same
     * selection.
     */
    override fun retryAction(selectedUserIds: List<String>) {
        disposables.addDisposable(bouncerRepository
                .removeBouncers(selectedUserIds)
                .compose(rxTransformer.composeSingleSchedulers())
                .subscribe({
                    onUsersRemoved(
                            it
                    )
                }, {
                    onRemoveUsersError(
                            it,
                            selectedUserIds
                    )
                }))
    }

    override fun onUserItemClicked(user: SnsBouncerUserListItem, position: Int) {
        // A null selection state counts as inactive, so the click opens instead of toggling.
        if (selectionActive.value == true) {
            toggleSelection(user, position)
        } else {
            userClickedSubject.onNext(user)
        }
    }
}
