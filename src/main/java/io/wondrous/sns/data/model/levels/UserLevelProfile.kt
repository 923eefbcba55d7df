/*
 * Holds optional streamer and viewer UserLevel values; either may be null.
 */
package io.wondrous.sns.data.model.levels

data class UserLevelProfile(
        val streamer: UserLevel?,
        val viewer: UserLevel?
)
