/*
 * Backs the events store with an EventsDao, passing each read and count straight through with the
 * same arguments. Saving defers insertIfMissing until subscription, so an event already counted in
 * storage is not inserted again.
 */
package io.wondrous.sns.data.events.store

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.Observable
import io.wondrous.sns.data.model.userids.TmgUserId

class TmgEventsDbDataStore(val dao: EventsDao) : TmgEventsDataStore {
    /**
     * Exceptions from the count or the insert reach subscribers as onError rather than being
     * thrown.
     */
    override fun save(event: SnsClientEventEntity): Completable =
            Completable.fromAction { dao.insertIfMissing(event) }

    override fun loadEvents(limit: Int, @TmgUserId userId: String): Observable<List<SnsClientEventEntity>> = dao.loadEvents(limit, userId)
    override fun countByUserId(@TmgUserId userId: String): Single<Int> = dao.countByUserId(userId)
    override fun countByUuids(uuids: List<String>): Single<Int> = dao.countByUuids(uuids)
    override fun loadAllJson(@TmgUserId userId: String): Observable<List<JsonClientEvent>> = dao.loadJson(userId)
    override fun loadAllPlainOldEvents(batchSize: Int): Flowable<List<JsonClientEvent>> = dao.takePlainOldEvents(batchSize)
}
