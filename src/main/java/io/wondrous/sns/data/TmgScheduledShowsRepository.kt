/*
 * Adapts the scheduled-shows API to ScheduledShowsRepository. Lookups arrive as Single results, go
 * through the converter into domain models, and are returned as Observable. Join, leave, report
 * and delete calls finish as Completable and are turned into a single Unit emission. The class
 * keeps no state of its own beyond the API and the converter. Only editShow passes errors through
 * the converter; the other methods let API errors through unchanged.
 */
package io.wondrous.sns.data

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.wondrous.sns.api.tmg.scheduledshows.TmgScheduledShowsApi
import io.wondrous.sns.api.tmg.scheduledshows.model.TmgCreateShowRequest
import io.wondrous.sns.data.model.scheduledshows.ScheduledShow
import io.wondrous.sns.data.model.scheduledshows.ScheduledShowsUserInfo
import io.wondrous.sns.data.tmg.converter.TmgConverter
import java.util.UUID

class TmgScheduledShowsRepository(
    private val api: TmgScheduledShowsApi,
    private val converter: TmgConverter
) : ScheduledShowsRepository {

    override fun getUserInfo(): Observable<ScheduledShowsUserInfo> =
        api.getUserInfo()
            .map { converter.convertScheduledShowsUserInfo(it) }
            .toObservable()

    /**
     * Observable.just(Unit) is subscribed only after leaveShow completes, so subscribers get
     * exactly one Unit and then completion. An API error skips the Unit.
     */
    override fun unsubscribeFromShow(uuid: String): Observable<Unit> = api.leaveShow(uuid).andThen(Observable.just(Unit))

    override fun reportShow(uuid: String): Observable<Unit> = api.reportShow(uuid).andThen(Observable.just(Unit))

    override fun cancelShow(uuid: String): Observable<Unit> =
        api.deleteShow(uuid)
            .andThen(Observable.just(Unit))

    override fun getScheduledShow(uuid: String): Observable<ScheduledShow> =
        api.getShow(uuid)
            .map { converter.convertScheduledShow(it) }
            .toObservable()

    override fun subscribeToShow(uuid: String): Observable<Unit> = api.joinShow(uuid).andThen(Observable.just(Unit))

    override fun createShow(
        offset: Long,
        title: String,
        description: String
    ): Observable<ScheduledShow> {
        // The random UUID is made once per createShow call, not per subscription, so resubscribing
        // the returned Observable sends the same UUID again. The created show is then read back.
        val uuid = UUID.randomUUID().toString()
        // flatMap calls getShow with the same uuid only after createShow succeeds. A failed create
        // never reaches getShow.
        return api.createShow(TmgCreateShowRequest(title, description, offset), uuid)
            .flatMap { api.getShow(uuid) }
            .map { converter.convertScheduledShow(it) }
            .toObservable()
    }

    override fun editShow(
        title: String,
        offset: Long,
        description: String,
        uuid: String
    ): Observable<Unit> {
        val tmgRequest = TmgCreateShowRequest(title, description, offset)
        return api.editShow(tmgRequest, uuid)
            .onErrorResumeNext { Completable.error(converter.convertError(it)) }
            .andThen(Observable.just(Unit))
    }

    override fun getShowsList(
        type: String?,
        cursor: String?,
        profileIds: List<String>?,
        limit: Int
    ): Single<Pair<List<ScheduledShow>, String?>> {
        // A null list is passed to getShows as null, and an empty list becomes an empty string.
        // For example, ["a", "b"] becomes "a,b".
        val profileIdsStr = profileIds?.joinToString(",")
        return api.getShows(limit, type, profileIdsStr, cursor)
            .map { response ->
                Pair(response.items.map { converter.convertScheduledShow(it) }, response.nextCursor)
            }
    }
}
