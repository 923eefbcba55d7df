package sns.androidx.fragment

import androidx.fragment.app.Fragment

/**
 * Composites multiple [SnsFragmentFactory] elements into one and iterates through them until the fragment is created
 */
public class SnsFragmentCompositeFactory(
  private val factories: Collection<SnsFragmentFactory>
) : SnsFragmentFactory {
  override fun <T : Fragment> createFragment(clazz: Class<T>): T? {
    for (factory in factories) {
      // Returns the first non-null result; later factories are not asked.
      factory.createFragment(clazz)?.let { return@createFragment it }
    }
    // Null also when the collection is empty.
    return null
  }
}
