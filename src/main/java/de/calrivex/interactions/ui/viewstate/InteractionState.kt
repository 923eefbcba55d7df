/*
 * Pairs an interaction's NEW or LIVE status with its description text.
 */
package de.calrivex.interactions.ui.viewstate

data class InteractionState(
  val status: InteractionStatus,
  val description: String
)
