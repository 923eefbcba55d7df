package io.wondrous.sns.profile.roadblock.data.config

/**
 * Declares no members.
 */
interface ProfileRoadblockConfig
