/*
 * Creates a fragment through the manager's own FragmentFactory, so any custom factory applies,
 * then sets the given arguments and casts to the requested type.
 */
package sns.androidx.fragment

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import kotlin.reflect.KClass

public fun <T : Fragment> FragmentManager.createFragment(
  context: Context,
  fragmentClass: KClass<T>,
  args: Bundle?
): T {
  return fragmentFactory.instantiate(context.classLoader, fragmentClass.java.name).apply {
    arguments = args
  } as T
}
