/*
 * Declares an object with no members, so it holds no values.
 */
package io.wondrous.sns.profile.roadblock.data

object ProfileRoadblockTriggerType
