package io.wondrous.sns.api.tmg.announcement

/**
 * A single shared instance that declares no members of its own.
 */
object TmgAnnouncementTypeAdapterFactory
