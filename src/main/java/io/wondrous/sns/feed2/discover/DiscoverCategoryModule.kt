package io.wondrous.sns.feed2.discover

/**
 * Declares a singleton object with no members.
 */
object DiscoverCategoryModule
