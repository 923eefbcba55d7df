package io.wondrous.sns.di

/**
 * Declares an empty internal singleton object with no members.
 */
internal object SnsCoreFragmentProvidesModule
