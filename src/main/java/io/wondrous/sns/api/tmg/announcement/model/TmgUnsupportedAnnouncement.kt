/*
 * Singleton for unknown or null announcements; the adapter writes it as JSON null.
 */
package io.wondrous.sns.api.tmg.announcement.model

object TmgUnsupportedAnnouncement : TmgAnnouncement()
