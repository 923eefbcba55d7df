/*
 * Holds what the live interaction bar UI displays: a voting, a logo image, a background color and
 * the color drawn on it.
 */
package de.calrivex.liveInteractionBar.ui

import androidx.compose.ui.graphics.Color
import de.calrivex.coreUi.models.Image
import de.calrivex.votings.domain.model.Voting

data class LiveInteractionBarViewState(
  val voting: Voting,
  val logoImage: Image,
  val backgroundColor: Color,
  val onBackgroundColor: Color,
)
