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
    fun subscribeShow(livestreamId: String): Observable<Unit>

    fun unsubscribeShow(ID: String): Observable<Unit>

    fun cancelShow(transactionID: String): Observable<Unit>

    fun getScheduledShow(livestreamId: String): Observable<ScheduledShow>

    fun hideShow(id: String): Observable<Unit>

    /**
     * Results typed Any carry no compile-time shape, so callers must cast them.
     */
    fun getShowsPage(limit: Long, tag: String, seconds: String): Observable<Any>

    fun createShow(notes: String, livestreamId: Long, title: String, startDate: String): Observable<Any>

    /**
     * Unlike the other calls here, this returns a Single, giving at most one result.
     */
    fun getShowsList(seconds: String, livestreamIdString: String, token: List<Any>, amount: Int): Single<Any>
}
