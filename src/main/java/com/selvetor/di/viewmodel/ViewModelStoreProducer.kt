/*
 * Yields the ViewModelStore of the owner from ownerProducer, resolving the owner anew on each
 * invoke.
 */
package com.selvetor.di.viewmodel

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(
	private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {
	override fun invoke(): ViewModelStore {
		return ownerProducer().viewModelStore
	}

}
