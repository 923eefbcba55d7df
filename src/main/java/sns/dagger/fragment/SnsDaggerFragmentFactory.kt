package sns.dagger.fragment

import androidx.fragment.app.Fragment
import javax.inject.Provider
import sns.androidx.fragment.SnsFragmentFactory

/**
 * Provides fragment instances based on the map of fragment providers.
 */
class SnsDaggerFragmentFactory(
    private val providers: Map<Class<out Fragment>, @JvmSuppressWildcards Provider<Fragment>>
) : SnsFragmentFactory {

    /**
     * Returns null when the class has no provider; the unchecked cast relies on each provider
     * matching its key class.
     */
    override fun <T : Fragment> createFragment(clazz: Class<T>): T? = providers[clazz]?.get() as T?
}
