/*
 * Implements TiktokConfig over a ConfigContainer that defaults to an empty one. Its TikTok connect
 * settings are declared as companion experiments: three flags that default to off, a client key
 * with a null fallback, and two integers.
 */
package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.TiktokConfig
import io.wondrous.sns.data.experiment.BooleanExperiment
import io.wondrous.sns.data.experiment.IntegerExperiment
import io.wondrous.sns.data.experiment.StringExperiment
import io.wondrous.sns.data.experiment.variant.BooleanVariant
import java.util.concurrent.TimeUnit

class TmgTiktokConfig constructor(
    private val container: ConfigContainer = EmptyConfigContainer()
) : TiktokConfig {

    companion object {
        private val enabled = BooleanExperiment.create("tiktok.connect.enabled", BooleanVariant.OFF)
        private val clientKey =
            StringExperiment.create("tiktok.connect.clientKey", null)
        /**
         * Falls back to 10 when the container has no value.
         */
        private val numVideos =
            IntegerExperiment.create(10, "tiktok.connect.numVideos")
        private val isInterstitialEnabled =
            BooleanExperiment.create("tiktok.connect.interstitial.enabled", BooleanVariant.OFF)
        /**
         * The fallback is 90 days in seconds: 90 × 86,400 = 7,776,000. That is well inside Int
         * range, so toInt loses nothing.
         */
        private val interstitialIntervalSec =
            IntegerExperiment.create(TimeUnit.DAYS.toSeconds(90).toInt(), "tiktok.connect.interstitial.intervalSec")
        private val isConnectPromptEnabled =
            BooleanExperiment.create("tiktok.connect.profileModule.connectPrompt.enabled", BooleanVariant.OFF)
    }
}
