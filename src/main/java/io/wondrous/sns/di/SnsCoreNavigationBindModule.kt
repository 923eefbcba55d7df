package io.wondrous.sns.di

/**
 * Declares an empty internal abstract class with no members.
 */
internal abstract class SnsCoreNavigationBindModule
