/*
 * Preview layout variants; InteractionPreviewViewState defaults to SMALL when none is given.
 */
package de.calrivex.interactions.ui.viewstate

enum class InteractionType {
  SMALL, LARGE, COMMENT, SMALL_WITH_COVER
}
