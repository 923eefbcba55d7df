/*
 * Asks each SnsFragmentFactory in collection order for the named class and returns the first
 * non-null fragment, falling back to the default reflective FragmentFactory when none builds one.
 */
package sns.androidx.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

public class CompositeFragmentFactory(
  private val factories: Collection<SnsFragmentFactory>
) : FragmentFactory() {
  override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
    for (factory in factories) {
      val klass = loadFragmentClass(classLoader, className)
      val instance = factory.createFragment(klass)
      if (instance != null) return instance
    }
    return super.instantiate(classLoader, className)
  }

  private companion object {}
}
