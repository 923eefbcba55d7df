/*
 * Ordered lanes, rendered top to bottom below the character header.
 */
package de.calrivex.character.ui

data class InteractionsData(
  val sections: List<InteractionSection>
)
