/*
 * Contract for building a fragment of a class, or returning null to defer.
 */
package sns.androidx.fragment

import androidx.fragment.app.Fragment

public interface SnsFragmentFactory {
  public fun <T : Fragment> createFragment(clazz: Class<T>): T?
}
