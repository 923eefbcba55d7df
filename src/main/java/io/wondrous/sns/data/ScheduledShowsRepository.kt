package io.wondrous.sns.data

import io.reactivex.Observable
import io.reactivex.Single
import io.wondrous.sns.data.model.scheduledshows.ScheduledShow
import io.wondrous.sns.data.model.scheduledshows.ScheduledShowsUserInfo

interface ScheduledShowsRepository {

    fun getUserInfo(): Observable<ScheduledShowsUserInfo>

    /**
     * Actions return Observable<Unit>; only whether it emits or errors matters, not the value.
     */
    fun subscribeToShow(uuid: String): Observable<Unit>

    fun unsubscribeFromShow(uuid: String): Observable<Unit>

    fun cancelShow(uuid: String): Observable<Unit>

    fun getScheduledShow(uuid: String): Observable<ScheduledShow>

    fun reportShow(uuid: String): Observable<Unit>

    fun createShow(offset: Long, title: String, description: String): Observable<ScheduledShow>

    fun editShow(title: String, offset: Long, description: String, uuid: String): Observable<Unit>

    /**
     * Unlike the other calls here, this returns a Single: one page of shows and the cursor of the
     * next one.
     */
    fun getShowsList(type: String?, cursor: String?, profileIds: List<String>?, limit: Int): Single<Pair<List<ScheduledShow>, String?>>
}
