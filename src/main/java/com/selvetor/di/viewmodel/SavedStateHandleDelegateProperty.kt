package com.selvetor.di.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import java.util.WeakHashMap
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Keeps the SavedStateHandle of each ViewModel. The ViewModels are held weakly so an entry goes
 * away together with its ViewModel.
 */
@Suppress("NOTHING_TO_INLINE")
class SavedStateHandleDelegateProperty : ReadWriteProperty<ViewModel, SavedStateHandle?> {

	/**
	 * One map serves every ViewModel using this delegate, and entries are keyed by ViewModel
	 * instance, not by property.
	 */
	@Suppress("RemoveExplicitTypeArguments")
	val stateHandles = WeakHashMap<ViewModel, SavedStateHandle?>()

	/**
	 * Storing null keeps the key, and getValue then returns null, just as for a missing entry.
	 */
	override fun setValue(thisRef: ViewModel, property: KProperty<*>, value: SavedStateHandle?) {
		stateHandles[thisRef] = value
	}

	override fun getValue(thisRef: ViewModel, property: KProperty<*>): SavedStateHandle? {
		return stateHandles[thisRef]
	}
}
