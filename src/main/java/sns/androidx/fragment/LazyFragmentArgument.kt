/*
 * Property delegate that reads an optional value from a fragment's arguments on every access,
 * giving null when there are no arguments or the key is unset.
 */
package sns.androidx.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

public class LazyFragmentArgument<V : Any>(private val key: String) :
  ReadOnlyProperty<Fragment, V?> {
  override fun getValue(
    thisRef: Fragment,
    property: KProperty<*>
  ): V? {
    val arguments: Bundle? = thisRef.arguments
    return arguments?.get(key) as V?
  }
}
