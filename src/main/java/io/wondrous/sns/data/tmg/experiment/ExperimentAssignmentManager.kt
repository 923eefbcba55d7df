package io.wondrous.sns.data.tmg.experiment

import io.reactivex.subjects.PublishSubject
import ek.g_2
import io.reactivex.Flowable
import io.wondrous.sns.api.tmg.config.TmgConfigApi
import io.wondrous.sns.data.experiment.ExperimentInfo
import io.wondrous.sns.logger.SimpleEvent
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import vw.c_2
import yu.a_2
import yu.f_2

open class ExperimentAssignmentManager(
    val configApi: TmgConfigApi,
    val pendingStore: ExperimentAssignmentStore<ExperimentInfo>,
    val recordedStore: ExperimentAssignmentStore<ExperimentInfo>,
    val logger: c_2
) {

    companion object {
        val assignedEvent = SimpleEvent("Experiment Assigned")
    }

    /**
     * Receives each experiment when it is first added to the pending store.
     */
    val infoSubject = PublishSubject.create<ExperimentInfo>()

    val retryHandler: a_2

    init {
        Flowable.just(0L).repeat()
        val scheduler = zt.a_2.a()
        val maxRetries: Int? = 2
        // one delay value per second, repeated until limited by the retry count
        var delays = Flowable.just(1L).map(f_2(TimeUnit.SECONDS)).repeat()
        gt.b_2.b(delays, "delays must be initialized")
        // A null limit would leave the delays repeating without end. With 2, there are two
        // one-second delays.
        if (maxRetries != null) {
            delays = delays.take(maxRetries.toLong())
        }
        retryHandler = a_2(delays, scheduler, g_2(2), yu.c_2(gt.a_2.g, ArrayList(), ArrayList()))
    }

}
