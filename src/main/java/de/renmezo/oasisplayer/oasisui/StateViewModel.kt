/*
 * Describes a view model that exposes its state as a StateFlow and can also back a read-only
 * delegated property.
 */
package de.renmezo.oasisplayer.oasisui

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

import kotlinx.coroutines.flow.StateFlow

interface StateViewModel<ACTION : Any, STATE : Any> : ViewModel<ACTION, STATE>, ReadOnlyProperty<Any, STATE> {
  val stateFlow: StateFlow<STATE>
  override fun getValue(thisRef: Any, property: KProperty<*>): STATE
}
