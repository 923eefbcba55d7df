/*
 * Holds one current state in a MutableStateFlow, so collectors see each new value, and doubles as
 * a property delegate whose reads and writes go through that flow.
 */
package de.renmezo.oasisplayer.oasisui

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

import kotlinx.coroutines.flow.MutableStateFlow

open class StateHolder<STATE : Any>(initialState: STATE) : ReadWriteProperty<Any, STATE> {
  @JvmField
  val stateFlow = MutableStateFlow(initialState)
  val currentState: STATE
    get() = stateFlow.value

  fun updateState(state: STATE) {
    // Writes lock on the holder itself, so they serialise with other code synchronizing on this
    // instance.
    synchronized(this) {
      stateFlow.value = state
    }
  }

  final override fun getValue(thisRef: Any, property: KProperty<*>): STATE = currentState
  final override fun setValue(thisRef: Any, property: KProperty<*>, value: STATE) { updateState(value) }
}
