package io.wondrous.sns.data.config

/**
 * Tabs in all three lists are identified by plain string names.
 */
interface StreamerInterfaceConfig {
    fun getStreamerSettingsSortOrder(): List<String>

    fun getStreamerButtonsSortOrder(): List<String>

    fun getStreamerOverflowSortOrder(): List<String>

    /** Whether gift sounds can play on the streamer's side (the gift audio setting). */
    val isAudioGiftSoundSupported: Boolean

    /** Whether the streamer may show or hide the viewers' hearts (the hearts setting). */
    val isHeartsEnabled: Boolean

    /** Whether the streamer may mirror their camera preview (the mirror setting). */
    val isMirrorCamViewEnabled: Boolean
}
