/*
 * Creates fragments through injected providers keyed by fragment class, and falls back to the
 * default reflective instantiation for classes that have no provider.
 */
package io.wondrous.sns.di

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import javax.inject.Provider

internal class SnsCoreFragmentFactory(private val providers: Map<Class<out Fragment>, @JvmSuppressWildcards Provider<Fragment>>) : FragmentFactory() {
    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
        val fragmentClazz = FragmentFactory.loadFragmentClass(classLoader, className)
        // The lookup uses the loaded Class, not the name string, so a missing key falls through to
        // super.instantiate.
        return providers[fragmentClazz]?.get() ?: super.instantiate(classLoader, className)
    }
}
