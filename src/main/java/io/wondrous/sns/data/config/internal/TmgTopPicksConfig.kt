/*
 * Implements TopPicksConfig over a ConfigContainer that defaults to an empty one. Its companion
 * declares three boolean experiments, for top picks, the marquee and like comments, and each
 * defaults to OFF.
 */
package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.TopPicksConfig
import io.wondrous.sns.data.experiment.BooleanExperiment
import io.wondrous.sns.data.experiment.variant.BooleanVariant

class TmgTopPicksConfig(private val container: ConfigContainer = EmptyConfigContainer()) : TopPicksConfig {

    companion object {
        private val topPicksEnabled =
            BooleanExperiment.create("topPicks.enabled", BooleanVariant.OFF)

        private val marqueeEnabled =
            BooleanExperiment.create("topPicks.marquee.enabled", BooleanVariant.OFF)

        private val likeCommentEnabled =
            BooleanExperiment.create("topPicks.likeComment.enabled", BooleanVariant.OFF)
    }
}
