/*
 * Tracking data for a discover card; only category is required, while the others default to null.
 */
package io.wondrous.sns.data.model.discover

data class DiscoverTrackingItem(
    val marqueePosition: Int? = null,
    val category: String,
    val transitionContext: String? = null
)
