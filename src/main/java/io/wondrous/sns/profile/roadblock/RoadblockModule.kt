/*
 * An internal singleton object with no members, in the roadblock package.
 */
package io.wondrous.sns.profile.roadblock

internal object RoadblockModule
