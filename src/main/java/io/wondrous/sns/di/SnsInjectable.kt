package io.wondrous.sns.di

/**
 * Declares a generic interface with type parameter T and no members.
 */
interface SnsInjectable<T>
