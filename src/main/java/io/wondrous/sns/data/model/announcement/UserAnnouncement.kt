/*
 * Announcement variant pairing a banner image with a user id, without a web page URL.
 */
package io.wondrous.sns.data.model.announcement

import io.wondrous.sns.data.model.TmgUserId

data class UserAnnouncement(
        val id: String,
        val bannerImageUrl: String,
        val userId: TmgUserId
) : Announcement()
