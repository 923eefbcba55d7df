/*
 * Builds ViewModels from an injected Provider and records the handle the AndroidX base factory
 * supplies, so savedState properties work once the instance exists. The key and modelClass are
 * ignored, and the result is cast unchecked to T.
 */
package com.selvetor.di.viewmodel

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import javax.inject.Provider

@Suppress("UNUSED_PARAMETER")
class SavedStateTypedViewModelFactory<VM : ViewModel>(
	private val provider: Provider<VM>,
	stateRegistryOwner: SavedStateRegistryOwner // TODO: Do we really need `stateRegistryOwner`?
) : AbstractSavedStateViewModelFactory(stateRegistryOwner, null) {
	override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {

		val viewModel = provider.get()

		// The handle is stored only after provider.get() returns, so constructor and init code
		// cannot reach it yet.
		stateHandleDelegate.stateHandles[viewModel] = handle

		return viewModel as T
	}

}
