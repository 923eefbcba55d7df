/*
 * Only NEW makes getNewInteractionDescription return the interaction's description.
 */
package de.calrivex.interactions.ui.viewstate

enum class InteractionStatus {
  NEW, LIVE
}
