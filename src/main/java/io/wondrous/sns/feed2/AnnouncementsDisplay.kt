/*
 * Pairs announcements with the interval used to auto-page through them.
 */
package io.wondrous.sns.feed2

import io.wondrous.sns.data.model.announcement.Announcement

data class AnnouncementsDisplay(val announcements: List<Announcement>,
                                val autoPageInterval: Long)
