/*
 * Live feed settings; every field has a default, so NextDateLiveFeedConfig() is usable.
 */
package io.wondrous.sns.data.config

data class NextDateLiveFeedConfig(
        val mergeNearMeToHot: Boolean = false,
        val minCount: Int = 3,
        val size: Int = 10,
        val showDistanceBadge: Boolean = false,
        val maxDistance: Int = 50
)
