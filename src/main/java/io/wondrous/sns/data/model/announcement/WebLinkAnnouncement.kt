/*
 * Announcement variant holding just an id, a banner image URL and a web page URL.
 */
package io.wondrous.sns.data.model.announcement

data class WebLinkAnnouncement(
        val id: String,
        val bannerImageUrl: String,
        val webPageUrl: String
) : Announcement()
