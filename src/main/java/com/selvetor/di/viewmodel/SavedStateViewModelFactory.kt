/*
 * Does the same as the typed factory, but gets its ViewModel from a producer function. The handle
 * is recorded only after construction. Key and modelClass are ignored, and the result is cast
 * unchecked to T.
 */
package com.selvetor.di.viewmodel

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner

@Suppress("UNUSED_PARAMETER")
class SavedStateViewModelFactory<VM : ViewModel>(
	private val viewModelProducer: () -> VM,
	stateRegistryOwner: SavedStateRegistryOwner // TODO: Do we really need `stateRegistryOwner`?
) : AbstractSavedStateViewModelFactory(stateRegistryOwner, null) {
	override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {

		val viewModel = viewModelProducer()

		stateHandleDelegate.stateHandles[viewModel] = handle

		return viewModel as T
	}

}
