package io.wondrous.sns.data.config

/**
 * Menu item type used by the `scheduled_shows` config.
 */
typealias ScheduledShowsMenuType = String
