/*
 * Lists the two counter kinds that a CounterState can carry.
 */
package de.calrivex.interactions.ui.viewstate

enum class CounterType {
  HOT, VOTES
}
