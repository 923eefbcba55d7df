/*
 * Holds one viewer level group's id and badge image URL for display.
 */
package io.wondrous.sns.levels.info.viewer

data class ViewerLevelsGroupsInfo(
    val levelId: String,
    val levelBadgeUrl: String
)
