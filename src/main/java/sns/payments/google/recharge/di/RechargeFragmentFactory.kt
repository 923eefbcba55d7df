package sns.payments.google.recharge.di

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import javax.inject.Provider

/**
 * FragmentFactory implementation which pulls the instances from the given providers,
 * falling back to the default instantiation.
 */
internal class RechargeFragmentFactory(
    private val providers: Map<Class<out Fragment>, @JvmSuppressWildcards Provider<Fragment>>
) : FragmentFactory() {

    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
        val clazz = FragmentFactory.loadFragmentClass(classLoader, className)

        // The lookup uses the exact loaded class, so a superclass entry won't match; no entry or a
        // null from the provider falls back to default instantiation.
        return providers[clazz]?.get() ?: super.instantiate(classLoader, className)
    }

}
