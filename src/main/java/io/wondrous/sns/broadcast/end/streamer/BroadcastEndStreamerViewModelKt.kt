@file:JvmName("BroadcastEndStreamerViewModelKt")

package io.wondrous.sns.broadcast.end.streamer

import io.wondrous.sns.data.model.levels.Level
import io.wondrous.sns.data.model.levels.LevelCatalog
import io.wondrous.sns.data.model.levels.UserLevel

/**
 * Builds the user level for [points]: the next level is the first one whose threshold is above
 * the points, or the current level when there is none.
 */
public fun userLevelForPoints(catalog: LevelCatalog, points: Long): UserLevel {
    val currentLevel: Level = levelForPoints(points, catalog.streamer)
    // With thresholds 0, 100 and 250, 120 points gives current 100 and next 250. With 300 points,
    // both are 250.
    val nextLevel: Level = catalog.streamer.firstOrNull { points < it.pointsRequired } ?: levelForPoints(points, catalog.streamer)
    return UserLevel(points, currentLevel, nextLevel)
}

/** Last level whose threshold the points reach; throws when no level matches. */
public fun levelForPoints(points: Long, levels: List<Level>): Level {
    // The last match in list order wins, so the list order decides which level is returned.
    return levels.last { points >= it.pointsRequired }
}
