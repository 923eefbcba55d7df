/*
 * Lets a fragment get a lazily created ViewModel that a caller-supplied lambda builds instead of
 * reflection. On first access, the lazy reads the store from ownerProducer, which defaults to this
 * fragment. The factory runs the lambda only when that store lacks an instance.
 */
package sns.androidx.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

public inline fun <reified VM : ViewModel> Fragment.viewModels(
  noinline ownerProducer: () -> ViewModelStoreOwner = { this },
  noinline viewModelInitializer: () -> VM
): Lazy<VM> {
  return createViewModelLazy(
    VM::class,
    {
      ownerProducer().viewModelStore
    },
    factoryProducer = {
      createViewModelFactory(viewModelInitializer)
    },
  )
}

/**
 * Factory that returns whatever [viewModelInitializer] builds, regardless of the requested class.
 */
public fun <VM : ViewModel> createViewModelFactory(
  viewModelInitializer: () -> VM
): ViewModelProvider.Factory {
  return object : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
      // The cast is unchecked, so a lambda returning a different ViewModel type fails only later
      // where the result is used.
      return viewModelInitializer.invoke() as T
    }
  }
}
