/*
 * Gathers a voting, its show context, list positions and indicator state for one interaction
 * preview; unless set, there is no username, no immediate opening and the SMALL type.
 */
package de.calrivex.interactions.ui.viewstate

import de.calrivex.shows.domain.model.ShowTime
import de.calrivex.votings.domain.model.Voting
import de.calrivex.votings.domain.model.VotingTag
import de.renmezo.eve_core.model.VotingType

data class InteractionPreviewViewState(
  val voting: Voting,
  val showTime: ShowTime,
  val shouldShowImage: Boolean,
  val showTitle: String,
  val showId: String,
  val showPosition: Int,
  val teaserPosition: Int,
  val numberOfTeasers: Int,
  val hasInternet: Boolean,
  val interactionIndicatorViewState: InteractionIndicatorViewState,
  val username: String? = null,
  val openImmediately: Boolean = false,
  val interactionType: InteractionType = InteractionType.SMALL
) {

  /**
   * Set once at construction; copy() computes it again from the new voting.
   */
  val isGuess: Boolean = voting.entryPoint.votingType == VotingType.Guess

  /**
   * Both tag checks compare ids rather than tag objects, so any entry-point tag with a matching id
   * counts.
   */
  fun hasFormatDetails(): Boolean {
    return voting.entryPoint.tags.any { it.id == VotingTag.FORMAT_DETAILS.id }
  }

  fun hasTalent(): Boolean {
    return voting.entryPoint.tags.any { it.id == VotingTag.TALENT.id }
  }
}
