/*
 * Pairs a counter kind with an optional icon id and optional description text.
 */
package de.calrivex.interactions.ui.viewstate

data class CounterState(
  val counterType: CounterType,
  val iconId: Int?,
  val description: String?
)
