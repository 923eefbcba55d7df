package io.wondrous.sns.levels.info.viewer

import io.wondrous.sns.data.model.levels.Level

/**
 * Turns a viewer level of the catalog into the badge row of the viewer levels info dialog.
 */
object ViewerLevelGroupMapper {

    fun toViewerLevelGroupsInfo(level: Level) = ViewerLevelsGroupsInfo(
        levelId = level.shortName,
        levelBadgeUrl = level.mediumImageUrl.orEmpty()
    )
}
