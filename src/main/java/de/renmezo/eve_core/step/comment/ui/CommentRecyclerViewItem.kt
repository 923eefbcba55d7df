/*
 * Base comment-list row. flattenReplies fills in parentComment for replies.
 */
package de.renmezo.eve_core.step.comment.ui

import de.renmezo.eve_core.model.CommentJson

open class CommentRecyclerViewItem(var parentComment: CommentJson? = null)
