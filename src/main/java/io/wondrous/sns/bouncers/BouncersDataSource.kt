/*
 * Loads pages of bouncers for the paged users list. getUsers first waits for the current profile,
 * then asks the bouncer repository for one page, stores that page's next cursor in the shared
 * pages cache, and emits only the items. Factory creates a new data source that reuses the
 * factory's pagesCache, query and listeners, so pages loaded later continue from the stored
 * cursor.
 */
package io.wondrous.sns.bouncers

import androidx.paging.DataSource
import io.reactivex.Single
import io.wondrous.sns.NetworkState
import io.wondrous.sns.PagesCache
import io.wondrous.sns.data.BouncerRepository
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.model.userslist.SnsBouncerUserListItem
import io.wondrous.sns.userslist.AbsUsersListDataSource

class BouncersDataSource(
    val profileRepository: ProfileRepository,
    val bouncerRepository: BouncerRepository,
    private val blockedUsersPagesCache: PagesCache<String, SnsBouncerUserListItem>,
    query: String?,
    initialLoadListener: ((NetworkState) -> Unit)?,
    pageLoadListener: ((NetworkState, List<SnsBouncerUserListItem>?) -> Unit)?
) : AbsUsersListDataSource<SnsBouncerUserListItem>(blockedUsersPagesCache, query, initialLoadListener, pageLoadListener) {

    override fun getUsers(
        limit: Int,
        constraint: String?,
        pageKey: String
    ): Single<List<SnsBouncerUserListItem>> {
        // The profile value is ignored and only gates the request; if currentUser fails,
        // getBouncers never runs and the error reaches the caller.
        return profileRepository.currentUser()
            .flatMap { bouncerRepository.getBouncers(limit, constraint, pageKey) }
            .doOnSuccess { page -> page.nextCursor?.let { blockedUsersPagesCache.setNextKey(it) } }
            .map { page -> page.items }
    }

    class Factory(
        val profileRepository: ProfileRepository,
        val bouncerRepository: BouncerRepository
    ) : AbsUsersListDataSource.Factory<SnsBouncerUserListItem>() {
        override fun create(): DataSource<String, SnsBouncerUserListItem> {
            return BouncersDataSource(
                profileRepository, bouncerRepository, pagesCache, query, initialLoadListener, pageLoadListener
            )
        }
    }
}
