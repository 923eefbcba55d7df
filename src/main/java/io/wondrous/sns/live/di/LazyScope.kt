package io.wondrous.sns.live.di

/**
 * Scope of [LazySnsDataComponent].
 */
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class LazyScope
