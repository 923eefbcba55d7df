/*
 * Splits the character screen state into four independent slices that the fragment collects
 * separately. Every field has a default, so a no-argument instance serves as the starting value
 * before the view model emits.
 */
package de.calrivex.character.ui

import de.calrivex.core.viewstate.Async
import de.calrivex.liveInteractionBar.ui.LiveInteractionBarViewState

sealed class CharacterViewState {

  data class CharacterState(
    val characterData: Async<CharacterData> = Async.Uninitialized
  ) : CharacterViewState()

  data class LiveVoting(
    val interactionBarViewState: LiveInteractionBarViewState? = null
  ) : CharacterViewState()

  data class Interactions(
    val data: Async<InteractionsData> = Async.Uninitialized
  ) : CharacterViewState()

  data class OpenVotingFailed(
    val failed: Boolean = false
  ) : CharacterViewState()

}
