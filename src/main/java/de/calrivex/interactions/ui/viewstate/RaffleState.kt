/*
 * Optional icon id and description for a raffle indicator; either may be null.
 */
package de.calrivex.interactions.ui.viewstate

data class RaffleState(
  val iconId: Int?,
  val description: String?
)
