/*
 * Defers building a SavedStateViewModelFactory until invoked. The owner is resolved through
 * ownerProducer on each call, so every invoke yields a new factory.
 */
package com.selvetor.di.viewmodel

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner

class SavedStateViewModelFactoryProducer(
	private val viewModelProducer: () -> ViewModel,
	private val ownerProducer: () -> SavedStateRegistryOwner
) : () -> AbstractSavedStateViewModelFactory {
	override fun invoke(): AbstractSavedStateViewModelFactory {
		return SavedStateViewModelFactory(viewModelProducer, ownerProducer())
	}

}
