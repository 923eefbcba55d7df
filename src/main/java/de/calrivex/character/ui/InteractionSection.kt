/*
 * One titled lane of interaction previews; the fragment skips lanes without interactions.
 */
package de.calrivex.character.ui

import de.calrivex.interactions.ui.viewstate.InteractionPreviewViewState

data class InteractionSection(
  val displayName: String,
  val interactions: List<InteractionPreviewViewState>
)
