package io.wondrous.sns.di

/**
 * Injects the dependencies of one object, usually through [SnsComponent.inject].
 */
fun interface SnsInjector<T> {
    fun inject(target: T)
}

/**
 * The fragment bases' name for [SnsInjector].
 */
typealias FragmentInjector<T> = SnsInjector<T>
