/*
 * Assembles the config graph by hand. The builder collects a config API and a tracker, wraps the
 * tracker in a logger, and wires an experiment assignment manager and a config service around
 * them. Both setters must run before build(), or requireNotNull throws IllegalArgumentException
 * naming the missing one. The component it returns hands out the same service on every
 * configService() call.
 */
package com.selvetor.config.di

import android.os.Bundle
import cache.ExpiringCache
import com.selvetor.config.TmgConfigLibrary
import com.selvetor.config.TmgConfigService
import io.wondrous.sns.api.tmg.config.TmgConfigApi
import io.wondrous.sns.data.config.TmgConfigConverter
import io.wondrous.sns.data.config.internal.SnsLoggerConfigContainerCallbacks
import io.wondrous.sns.data.tmg.experiment.ExperimentAssignmentManager
import io.wondrous.sns.data.tmg.experiment.ExperimentAssignmentStore
import io.wondrous.sns.data.tmg.experiment.ExperimentConfigCallbacks
import io.wondrous.sns.logger.SnsLogger
import io.wondrous.sns.tracking.AnalyticsEvent
import io.wondrous.sns.tracking.SnsTracker

abstract class TmgConfigComponent : TmgConfigLibrary {
	interface Builder

	companion object
}

/**
 * Builds the config graph (what its generated builder made): one [TmgConfigService] on the config
 * API, reporting its events and errors to the tracker.
 */
fun TmgConfigComponent.Companion.builder(): TmgConfigComponentBuilder = TmgConfigComponentBuilder()

class TmgConfigComponentBuilder : TmgConfigComponent.Builder {
	private var configApi: TmgConfigApi? = null
	private var tracker: SnsTracker? = null

	fun configApi(api: TmgConfigApi) = apply { configApi = api }

	fun tracker(tracker: SnsTracker) = apply { this.tracker = tracker }

	fun build(): TmgConfigComponent {
		val api = requireNotNull(configApi) { "configApi" }
		val tracker = requireNotNull(tracker) { "tracker" }
		// Forwards each of the three logging calls straight to the tracker, so config events and
		// errors show up as tracker events.
		val logger = object : SnsLogger {
			override fun logEvent(event: AnalyticsEvent) = tracker.track(event)

			override fun logEventWithParams(event: AnalyticsEvent, params: Bundle) = tracker.track(event, params)

			override fun logThrowable(t: Throwable) = tracker.trackError(t)
		}
		// Gets two separate new store instances, and the same logger the service uses.
		val experiments = ExperimentAssignmentManager(api, ExperimentAssignmentStore(), ExperimentAssignmentStore(), logger)
		val service = TmgConfigService(
			experiments,
			api,
			SnsLoggerConfigContainerCallbacks(logger),
			ExperimentConfigCallbacks(experiments),
			ExpiringCache.Factory(),
			TmgConfigConverter(),
			logger
		)
		// Hands out the single service built above; no new one is made per call.
		return object : TmgConfigComponent() {
			override fun configService(): TmgConfigService = service
		}
	}
}
