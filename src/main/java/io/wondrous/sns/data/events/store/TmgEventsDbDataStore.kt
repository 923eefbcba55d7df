package io.wondrous.sns.data.events.store

import io.reactivex.Completable
import io.reactivex.c0_2
import io.reactivex.t
import io.wondrous.sns.data.model.userids.TmgUserId

class TmgEventsDbDataStore(val dao: EventsDao) : TmgEventsDataStore {
    /**
     * The insert runs only on subscribe, on the subscribing thread. If the event already exists,
     * it completes without error.
     */
    override fun save(event: SnsClientEventEntity): Completable =
            Completable.fromAction { dao.insertIfMissing(event) }

    override fun loadEvents(limit: Int, @TmgUserId userId: String): t<List<SnsClientEventEntity>> = dao.loadEvents(limit, userId)
    override fun countByUserId(@TmgUserId userId: String): c0_2<Int> = dao.countByUserId(userId)
    override fun countByUuids(uuids: List<String>): c0_2<Int> = dao.countByUuids(uuids)
}
