/*
 * Property delegate that reads a value from a fragment's arguments on every access, throwing
 * IllegalStateException without arguments and IllegalArgumentException when the key is unset or
 * null.
 */
package sns.androidx.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

public class RequiredLazyFragmentArgument<V : Any>(private val key: String) :
  ReadOnlyProperty<Fragment, V> {
  override fun getValue(
    thisRef: Fragment,
    property: KProperty<*>
  ): V {
    val arguments: Bundle = thisRef.requireArguments()
    return requireNotNull(arguments.get(key) as V?) { "Required argument `$key` is missing" }
  }
}
