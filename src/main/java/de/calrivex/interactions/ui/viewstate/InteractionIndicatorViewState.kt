/*
 * Bundles optional interaction, timer, raffle and counter states with a flag for whether the user
 * interacted.
 */
package de.calrivex.interactions.ui.viewstate

data class InteractionIndicatorViewState(
  val interactionState: InteractionState?,
  val timerState: TimerState?,
  val raffleState: RaffleState?,
  val counterState: CounterState?,
  val didUserInteract: Boolean
) {
  /**
   * Returns null when the interaction state is absent or its status is LIVE.
   */
  fun getNewInteractionDescription(): String? {
    return if (interactionState?.status == InteractionStatus.NEW) interactionState.description else null
  }
}
