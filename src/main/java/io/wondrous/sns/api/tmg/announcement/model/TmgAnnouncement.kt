/*
 * Sealed base for every announcement kind the type adapter produces.
 */
package io.wondrous.sns.api.tmg.announcement.model

sealed class TmgAnnouncement
