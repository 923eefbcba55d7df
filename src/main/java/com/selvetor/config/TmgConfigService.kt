package com.selvetor.config

import android.os.Bundle
import cache.ExpiringCache
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.api.tmg.config.TmgConfigApi
import io.wondrous.sns.api.tmg.config.request.TmgExperimentAssignmentRequest
import io.wondrous.sns.data.config.CompositeConfigContainerCallbacks
import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.TmgConfigConverter
import io.wondrous.sns.data.experiment.ExperimentInfo
import io.wondrous.sns.data.tmg.config.JsonConfigContainer
import io.wondrous.sns.data.tmg.experiment.ExperimentAssignmentManager
import io.wondrous.sns.data.tmg.experiment.ExperimentConfigCallbacks
import io.wondrous.sns.logger.SnsLogger
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import sns.experimental.SnsFutureInternal

/**
 * Configuration service to maintain application configuration.
 * It loads the configuration and broadcasts it to the observers.
 */
@SnsFutureInternal
class TmgConfigService(
        experimentAssignmentManager: ExperimentAssignmentManager,
        configApi: TmgConfigApi,
        configContainerCallbacks: ConfigContainer.Callbacks,
        experimentCallbacks: ExperimentConfigCallbacks,
        cacheFactory: ExpiringCache.Factory,
        converter: TmgConfigConverter,
        logger: SnsLogger
): ConfigService {

    /**
     * Cached config expires after five minutes, which is 300000 ms.
     */
    private val configCache: ExpiringCache<ConfigContainer> = cacheFactory.create(TimeUnit.MINUTES.toMillis(5L))

    /**
     * Both callback sets are combined so they can be handed on as one.
     */
    private val callbacks = CompositeConfigContainerCallbacks().apply {
        addCallback(configContainerCallbacks)
        addCallback(experimentCallbacks)
    }

    /**
     * Deferred so the cache is read again for each subscriber, not once at construction: a cached
     * config that has not expired, else the shared remote request.
     */
    private val configContainerObservable: Observable<ConfigContainer> =
            Observable.defer { configCache.get().toObservable().switchIfEmpty(remoteConfigContainerObservable) }

    /**
     * share() lets concurrent subscribers use one request. After an error or completion, the next
     * subscriber starts a fresh request. The error logger sits after retry, so it only sees the
     * error that ends retrying.
     */
    internal val remoteConfigContainerObservable: Observable<ConfigContainer> =
            configApi.getConfig(null)
                    .map<ConfigContainer> { response ->
                        // The experiments the response names are the ones whose use is reported.
                        experimentCallbacks.experimentInfos = response.experimentsToLog
                                ?.mapValues { (_, info) -> ExperimentInfo(info.name, info.phaseId, info.variantId) }
                        JsonConfigContainer(response.jsonElement).also { it.callbacks = callbacks }
                    }
                    .doOnSuccess { configCache.set(it) }
                    .toObservable()
                    .retry { attempt, error -> shouldRetry(logger, attempt, error) }
                    .doOnError { logger.logThrowable(it) }
                    .subscribeOn(Schedulers.io())
                    .share()

    private val experimentSubscription: Disposable?

    init {
        // Errors are logged and then retried without limit, so experiment changes keep being
        // observed after a failure.
        // Each newly pending experiment not yet recorded is assigned to the user at the gateway.
        experimentSubscription = experimentAssignmentManager.infoSubject
                .filter { !experimentAssignmentManager.recordedStore.items.contains(it) }
                .flatMapSingle { info ->
                    configApi.postExperimentAssignment(info.name, TmgExperimentAssignmentRequest(info.phaseId, info.variantId))
                            .retryWhen(experimentAssignmentManager.retryHandler)
                            .map { info }
                }
                .observeOn(Schedulers.computation())
                .doOnError { logger.logThrowable(it) }
                .retry()
                .subscribe { info ->
                    experimentAssignmentManager.recordedStore.items.add(info)
                    logger.logBundle(Bundle().apply { putString("experiment_name", info.name) },
                            ExperimentAssignmentManager.assignedEvent.eventName)
                }
    }

    override fun observeConfig(): Observable<ConfigContainer> {
        return configContainerObservable
    }

    // This can be called from another thread by the GC, so don't do anything with a connection
    protected fun finalize() {
        experimentSubscription?.dispose()
    }

    companion object {
        const val DEFAULT_VALUE = 0
        private val MAX_ATTEMPTS = 3

        /**
         * Retries on I/O, timeout and interruption errors while the attempt is below [MAX_ATTEMPTS],
         * logging each such error.
         */
        fun shouldRetry(logger: SnsLogger, attempt: Int, t: Throwable): Boolean {
            // Any other error type fails at once and is not logged here.
            if (t is IOException || t is TimeoutException || t is InterruptedException) {
                val bundle = Bundle()
                bundle.putInt("attempt", attempt)
                bundle.putString("error", t.toString())
                logger.logBundle(bundle, "Config Retry")

                // The attempt count starts at 1, so attempts 1 and 2 retry and attempt 3 gives up.
                // That allows three requests in total.
                return attempt < MAX_ATTEMPTS
            }

            return false
        }
    }
}
