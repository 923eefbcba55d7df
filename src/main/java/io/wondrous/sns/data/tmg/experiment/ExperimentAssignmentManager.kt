package io.wondrous.sns.data.tmg.experiment

import io.reactivex.subjects.PublishSubject
import io.reactivex.Flowable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.api.tmg.config.TmgConfigApi
import io.wondrous.sns.data.experiment.ExperimentInfo
import io.wondrous.sns.logger.SimpleEvent
import io.wondrous.sns.logger.SnsLogger
import java.util.concurrent.TimeUnit
import org.reactivestreams.Publisher

open class ExperimentAssignmentManager(
    val configApi: TmgConfigApi,
    val pendingStore: ExperimentAssignmentStore<ExperimentInfo>,
    val recordedStore: ExperimentAssignmentStore<ExperimentInfo>,
    val logger: SnsLogger
) {

    companion object {
        val assignedEvent = SimpleEvent("Experiment Assigned")
    }

    /**
     * Receives each experiment when it is first added to the pending store.
     */
    val infoSubject = PublishSubject.create<ExperimentInfo>()

    /**
     * For retryWhen: each error waits for the next delay, and the errors after the delays are
     * used up end the retries.
     */
    val retryHandler: Function<Flowable<Throwable>, Publisher<*>>

    init {
        val scheduler = Schedulers.computation()
        val maxRetries: Int? = 2
        // one delay value per second, repeated until limited by the retry count
        var delays = Flowable.just(1L).map { TimeUnit.SECONDS.toMillis(it) }.repeat()
        // A null limit would leave the delays repeating without end. With 2, there are two
        // one-second delays.
        if (maxRetries != null) {
            delays = delays.take(maxRetries.toLong())
        }
        val limitedDelays = delays
        retryHandler = Function { errors ->
            errors.zipWith(limitedDelays, BiFunction<Throwable, Long, Long> { _, delay -> delay })
                .concatMap { Flowable.timer(it, TimeUnit.MILLISECONDS, scheduler) }
        }
    }

}
