package io.wondrous.sns.data.config

/**
 * Video engine settings; the region lists are non-null, and an empty list stands for none.
 */
interface VideoConfig {
    fun isPreemptJoinEnabled(): Boolean
    fun isSwitchChannelEnabled(): Boolean
    fun getExcludedRegions(): List<String>
    fun getPresentationDelayMs(): Int
    fun getAudioProfile(): String
    fun getAudioScenario(): String
    fun isPreemptVideoFramesEnabled(): Boolean
    fun getIncludedRegions(): List<String>
}
