/*
 * Shares one polled stream of date-night event status: each config emission fetches the status,
 * completion re-subscribes after a delay, repeats of the same status are dropped, and the latest
 * is replayed to later subscribers.
 */
package io.wondrous.sns.nextdate.datenight

import com.meetme.util.time.SnsClock as Clock
import io.reactivex.Observable
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.NextDateRepository
import io.wondrous.sns.data.model.nextdate.SnsDateNightEventStatus
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class DateNightStatusChecker @Inject constructor(
    private val nextDateRepo: NextDateRepository,
    private val configRepository: ConfigRepository,
    private val snsClock: Clock
) {

    val dateNightStatusObservable: Observable<SnsDateNightEventStatus> =
        configRepository.nextDateConfig
            .flatMapSingle { nextDateRepo.getEventStatus() }
            .repeatWhen {
                // The interval is read at subscription time, so changing pollIntervalMillis later
                // only affects new connections.
                it.delay(pollIntervalMillis, TimeUnit.MILLISECONDS)
            }
            .distinctUntilChanged()
            .replay(1)
            .refCount()

    /**
     * Duplicates are removed by whole status, so the same flag may repeat.
     */
    val isActiveObservable: Observable<Boolean> = dateNightStatusObservable
        .map { it.isActive }

    var pollIntervalMillis: Long = TimeUnit.SECONDS.toMillis(3)

    companion object

}
