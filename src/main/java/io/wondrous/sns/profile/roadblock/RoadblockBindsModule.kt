/*
 * An internal abstract class with no members, in the roadblock package.
 */
package io.wondrous.sns.profile.roadblock

internal abstract class RoadblockBindsModule
