package com.meetme.util.androidx.fragment

import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.meetme.util.androidx.lifecycle.SharedViewModelOwner
import kotlin.reflect.KClass
import kotlin.sequences.generateSequence

/**
 * Creates a [ViewModelLazy] for [viewModelClass] backed by the store from [storeProducer]. When no
 * [factoryProducer] is given, the fragment's default view model factory is used.
 */
@MainThread
fun <VM : ViewModel> Fragment.createSharedViewModelLazy(
    viewModelClass: KClass<VM>,
    storeProducer: () -> ViewModelStore,
    factoryProducer: (() -> ViewModelProvider.Factory)? = null,
): ViewModelLazy<VM> {
    // The default factory is read inside a lambda, so it is resolved only when the view model is
    // first accessed.
    val factoryPromise = factoryProducer ?: {
        defaultViewModelProviderFactory
    }
    return ViewModelLazy(viewModelClass, storeProducer, factoryPromise)
}

/**
 * Lazily resolves [VM] from the store of the nearest [SharedViewModelOwner] that shares it.
 */
@MainThread
inline fun <reified VM : ViewModel> Fragment.sharedViewModels(
    noinline ownerProducer: () -> ViewModelStoreOwner = { sharedViewModelStoreOwner(VM::class.java) },
): ViewModelLazy<VM> = createSharedViewModelLazy(VM::class, { ownerProducer().viewModelStore })

/**
 * Unlike sharedViewModels, this resolves the owner immediately and throws at once when none is
 * found.
 */
@MainThread
fun <VM : ViewModel> Fragment.getSharedViewModel(
    viewModelClass: Class<VM>,
    factory: ViewModelProvider.Factory,
): VM =
    ViewModelProvider(
        sharedViewModelStoreOwner(viewModelClass),
        factory
    )[viewModelClass]

/**
 * Walks up the parent fragments and then the activity, returning the first [SharedViewModelOwner] that shares
 * [viewModelClass].
 */
@MainThread
fun Fragment.sharedViewModelStoreOwner(viewModelClass: Class<out ViewModel>): ViewModelStoreOwner {
    // The walk starts at this fragment itself, so it can serve its own store, and the nearest
    // matching ancestor wins.
    val shareOwner = generateSequence(this, Fragment::getParentFragment).firstOrNull { fragment ->
        fragment is SharedViewModelOwner && fragment.viewModelClasses.contains(viewModelClass)
    }
    if (shareOwner != null) {
        return shareOwner
    }

    // The activity is checked only when no fragment in the chain shares the class.
    val activity = requireActivity()
    if (activity !is SharedViewModelOwner || !activity.viewModelClasses.contains(viewModelClass)) {
        // The class of every fragment from this one up to the root is listed to make the error
        // traceable.
        val fragmentHierarchy = generateSequence(this, Fragment::getParentFragment).map(Fragment::javaClass).toList()
        throw IllegalStateException(
            "Required SharedViewModelOwner for $viewModelClass not found in the hierarchy for " +
                "$this in $fragmentHierarchy"
        )
    }
    return activity
}
