/*
 * Pairs a MetadataItem with an isFollowed flag as a value-compared record.
 */
package io.wondrous.sns.broadcast.end.viewer.data

import io.wondrous.sns.data.model.MetadataItem

data class SuggestionFollowButtonState(
        val videoItem: MetadataItem,
        val isFollowed: Boolean
)
