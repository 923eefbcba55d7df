package io.wondrous.sns.data.model.announcement

import io.wondrous.sns.data.model.TmgUserId

/**
 * Announcement variant for a user's show, bounded by start and end times in milliseconds, with a
 * banner image and a web page URL.
 */
data class ShowAnnouncement(
        val id: String,
        val bannerImageUrl: String,
        val showStartTimeMillis: Long,
        val showEndTimeMillis: Long,
        val userId: TmgUserId,
        val webPageUrl: String
) : Announcement()
