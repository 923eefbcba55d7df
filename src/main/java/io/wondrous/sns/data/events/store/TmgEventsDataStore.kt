package io.wondrous.sns.data.events.store

import io.reactivex.Completable
import io.reactivex.c0_2
import io.reactivex.t
import io.wondrous.sns.data.model.userids.TmgUserId

/**
 * Storage for client events. TmgEventsDbDataStore backs it with EventsDao.
 */
interface TmgEventsDataStore {

    fun save(event: SnsClientEventEntity): Completable
    fun loadEvents(limit: Int, @TmgUserId userId: String): t<List<SnsClientEventEntity>>
    fun countByUserId(@TmgUserId userId: String): c0_2<Int>
    fun countByUuids(uuids: List<String>): c0_2<Int>
}
