/*
 * Announcement variant carrying a banner image URL, a web page URL and a contest id.
 */
package io.wondrous.sns.data.model.announcement

data class ContestAnnouncement(
        val id: String,
        val bannerImageUrl: String,
        val contestId: String,
        val webPageUrl: String
) : Announcement()
