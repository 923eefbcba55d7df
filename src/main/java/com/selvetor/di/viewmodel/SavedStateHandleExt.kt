/*
 * Backs ViewModel properties with that ViewModel's SavedStateHandle. A factory first puts the
 * handle into the shared stateHandleDelegate map. getStateHandle then reads it back through the
 * private stateHandle extension. The savedState and nullableSavedState delegates read and write
 * values keyed by the property's name. Reading or writing before the factory has stored the handle
 * throws IllegalStateException.
 */
package com.selvetor.di.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * There is a single shared instance, and the factories write into its map directly, so every path
 * must use this same object.
 */
val stateHandleDelegate = SavedStateHandleDelegateProperty()

private var ViewModel.stateHandle: SavedStateHandle? by stateHandleDelegate

fun ViewModel.getStateHandle(property: KProperty<*>) : SavedStateHandle {
	return this.stateHandle
		?: throw IllegalStateException(
			"SavedStateHandle is not available. \n" +
				" This may be caused by:\n" +
				"   * ${this} was not injected using ${SavedStateTypedViewModelFactory::class.java}\n" +
				"   * ${property.name} is accessed from constructor, property initialization or init block but\n" +
				"      savedState() properties can only be accessed after instance initialization is complete. \n" +
				"      Try deferring access to ${property.name} until after initialization is complete"
		)
}

fun nullableSavedState(): ReadWriteProperty<ViewModel, Any?> {
	return object : ReadWriteProperty<ViewModel, Any?> {
		override fun setValue(thisRef: ViewModel, property: KProperty<*>, value: Any?) {
			thisRef.getStateHandle(property).set(property.name, value)
		}

		override fun getValue(thisRef: ViewModel, property: KProperty<*>): Any? {
			// Has no default, so a missing key reads as null.
			return thisRef.getStateHandle(property).get(property.name)
		}
	}
}

fun savedState(defaultValue: Any?): ReadWriteProperty<ViewModel, Any?> {
	return object : ReadWriteProperty<ViewModel, Any?> {
		override fun setValue(thisRef: ViewModel, property: KProperty<*>, value: Any?) {
			thisRef.getStateHandle(property).set(property.name, value)
		}

		override fun getValue(thisRef: ViewModel, property: KProperty<*>): Any? {
			// Both a missing key and a stored null yield defaultValue. For example, after setting
			// null, savedState(5) still reads 5.
			return thisRef.getStateHandle(property).get(property.name) ?: defaultValue
		}
	}
}
