package com.selvetor.config

import android.os.Bundle
import cache.ExpiringCache
import com.meetme.broadcast.service.ConfigResultHandler
import com.meetme.utils.rxjava.LoggingErrorConsumer
import com.selvetor.safety.ChallengeToggleMapper
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.plugins.RxJavaPlugins
import io.wondrous.sns.api.tmg.config.TmgConfigApi
import io.wondrous.sns.broadcast.ChangeObserver
import io.wondrous.sns.data.config.CompositeConfigContainerCallbacks
import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.TmgConfigConverter
import io.wondrous.sns.data.tmg.experiment.ExperimentAssignmentManager
import io.wondrous.sns.data.tmg.experiment.ExperimentConfigCallbacks
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import logging.EventLogger
import pt.k_2
import pt.u_2
import sns.experimental.SnsFutureInternal
import zt.a_2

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
        logger: EventLogger
): ConfigService {

    /**
     * Cached config expires after five minutes, which is 300000 ms.
     */
    private val configCache: ExpiringCache<ConfigContainer> = cacheFactory.create(TimeUnit.MINUTES.toMillis(5L))

    /**
     * Both callback sets are combined so they can be handed on as one.
     */
    private val callbacks = CompositeConfigContainerCallbacks().apply {
        add(configContainerCallbacks)
        add(experimentCallbacks)
    }

    /**
     * Deferred so the supplier runs again for each subscriber, not once at construction.
     */
    private val configContainerObservable: Observable<ConfigContainer> =
            Observable.defer(ConfigObservableSupplier(this, 0))

    /**
     * share() lets concurrent subscribers use one request. After an error or completion, the next
     * subscriber starts a fresh request. The error logger sits after retry, so it only sees the
     * error that ends retrying.
     */
    internal val remoteConfigContainerObservable: Observable<ConfigContainer> =
            RxJavaPlugins.onAssembly(
                    k_2(
                            RxJavaPlugins.onAssembly(
                                    u_2(configApi.getConfigAsJson(null),
                                            ConfigResponseMapper(experimentCallbacks, converter, this))),
                            ConfigResultHandler(this, 0)))
                    .toObservable()
                    .retry { attempt, error -> shouldRetry(logger, attempt, error) }
                    .doOnError(ConfigErrorLogger(logger, experimentCallbacks))
                    .subscribeOn(a_2.b())
                    .share()

    private val experimentSubscription: Disposable?

    init {
        // Errors are logged and then retried without limit, so experiment changes keep being
        // observed after a failure.
        experimentSubscription = experimentAssignmentManager.subject
                .filter(ChangeObserver(experimentAssignmentManager, 2))
                .flatMapSingle(ChallengeToggleMapper(experimentAssignmentManager, 11))
                .observeOn(a_2.a())
                .doOnError(LoggingErrorConsumer(logger, 1))
                .retry()
                .subscribe(ConfigContainerConsumer(this, 0))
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
        fun shouldRetry(logger: EventLogger, attempt: Int, t: Throwable): Boolean {
            // Any other error type fails at once and is not logged here.
            if (t is IOException || t is TimeoutException || t is InterruptedException) {
                val bundle = Bundle()
                bundle.putInt("attempt", attempt)
                bundle.putString("error", t.toString())
                logger.logEvent(bundle, "Config Retry")

                // The attempt count starts at 1, so attempts 1 and 2 retry and attempt 3 gives up.
                // That allows three requests in total.
                return attempt < MAX_ATTEMPTS
            }

            return false
        }
    }
}
