/*
 * Keeps the streamer and viewer Level lists in two separate fields.
 */
package io.wondrous.sns.data.model.levels

data class LevelCatalog(
        val streamer: List<Level>,
        val viewer: List<Level>
)
