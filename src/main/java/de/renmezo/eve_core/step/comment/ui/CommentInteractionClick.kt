/*
 * Lists each action a user can take on a comment row. Every case carries the target comment, and
 * Reaction also carries the chosen reaction, or null.
 */
package de.renmezo.eve_core.step.comment.ui

import de.renmezo.eve_core.model.CommentJson
import de.renmezo.eve_core.model.CommentReaction

internal sealed class CommentInteractionClick {
  data class Report(val comment: CommentJson) : CommentInteractionClick()
  data class Delete(val comment: CommentJson) : CommentInteractionClick()
  data class Reaction(val comment: CommentJson, val value: CommentReaction?) : CommentInteractionClick()
  data class LoadMore(val comment: CommentJson) : CommentInteractionClick()
  data class Reply(val comment: CommentJson) : CommentInteractionClick()
}
