/*
 * Declares an empty internal abstract class with no members.
 */
package io.wondrous.sns.di

internal abstract class SnsCoreFragmentModule
