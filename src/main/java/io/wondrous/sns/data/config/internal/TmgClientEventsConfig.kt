/*
 * Supplies client event batching settings by evaluating private companion experiments against the
 * injected ConfigContainer on every property read; only the interval is converted, from seconds to
 * milliseconds.
 */
package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.config.ClientEventsConfig
import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.experiment.BooleanExperiment
import io.wondrous.sns.data.experiment.IntegerExperiment
import io.wondrous.sns.data.experiment.StringListExperiment
import io.wondrous.sns.data.experiment.variant.BooleanVariant
import java.util.concurrent.TimeUnit

class TmgClientEventsConfig(private val config: ConfigContainer = EmptyConfigContainer()) : ClientEventsConfig {

    private companion object {

        private val enabled = BooleanExperiment.create("clientEvents.enabled", BooleanVariant.OFF)

        /**
         * The number comes first and the key second, as in every IntegerExperiment.create call
         * here.
         */
        private val maxBatchSize = IntegerExperiment.create(1, "clientEvents.maxBatchSize")

        private val maxIntervalSecs = IntegerExperiment.create(5, "clientEvents.maxIntervalSecs")

        @Suppress("unused")
        private val isFlushOnBackground =
            BooleanExperiment.create("clientEvents.isFlushOnBackground", BooleanVariant.OFF)

        /**
         * Built from its key alone through createDefault.
         */
        private val events: StringListExperiment = StringListExperiment.createDefault("clientEvents.events")
    }

    /**
     * Reads clientEvents.enabled, created OFF.
     */
    override val isEnabled: Boolean
        get() = enabled.isOn(config)
    override val eventBatchSize: Int
        get() = maxBatchSize.getValue(config)
    /**
     * Converts whole seconds to milliseconds, so a value of 5 gives 5000.
     */
    override val eventIntervalMillis: Long
        get() = TimeUnit.SECONDS.toMillis(maxIntervalSecs.getValue(config).toLong())
    override val eventNames: List<String>
        get() = events.getValue(config)
}
