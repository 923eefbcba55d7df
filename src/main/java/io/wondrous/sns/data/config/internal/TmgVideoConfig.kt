/*
 * Provides video streaming settings by reading companion experiments against the held
 * ConfigContainer. The audio settings must be present, while the region lists and the delay are
 * returned as the experiments give them.
 */
package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.VideoConfig
import io.wondrous.sns.data.experiment.BooleanExperiment
import io.wondrous.sns.data.experiment.IntegerExperiment
import io.wondrous.sns.data.experiment.StringExperiment
import io.wondrous.sns.data.experiment.StringListExperiment
import io.wondrous.sns.data.experiment.variant.BooleanVariant

class TmgVideoConfig(private val config: ConfigContainer = EmptyConfigContainer()) : VideoConfig {
    override fun isPreemptJoinEnabled() = preemptJoinEnabled.isOn(config)
    override fun isSwitchChannelEnabled() = switchChannelEnabled.isOn(config)
    override fun getExcludedRegions() = regionsExclude.getValue(config)
    override fun getPresentationDelayMs() = presentationDelayMs.getValue(config)
    /**
     * requireNotNull throws IllegalArgumentException if the container yields null, even though the
     * experiment is created with a string default.
     */
    override fun getAudioProfile() = requireNotNull(audioProfile.getValue(config))
    override fun getAudioScenario() = requireNotNull(audioScenario.getValue(config))
    override fun isPreemptVideoFramesEnabled() = preemptVideoFramesEnabled.isOn(config)
    override fun getIncludedRegions() = regionsInclude.getValue(config)


    companion object {

        val audioProfile = StringExperiment.create("video.audioProfile", "default")
        val audioScenario = StringExperiment.create("video.audioScenario", "default")
        // In this factory the default 0 comes first and the key second.
        val presentationDelayMs = IntegerExperiment.create(0, "video.presentationDelayMS")

        val switchChannelEnabled = BooleanExperiment.create("video.switchChannel.enabled", BooleanVariant.OFF)
        val preemptJoinEnabled = BooleanExperiment.create("video.preemptJoin.enabled", BooleanVariant.OFF)
        // Preempting video frames is the only flag here created with ON.
        val preemptVideoFramesEnabled = BooleanExperiment.create("video.preemptVideoFrames.enabled", BooleanVariant.ON)
        // The region filters start with an empty include list and an exclude list holding the
        // single entry CN.
        val regionsInclude = StringListExperiment.create("agora.regions.include", emptyList())
        val regionsExclude = StringListExperiment.create("agora.regions.exclude", listOf("CN"))
    }
}
