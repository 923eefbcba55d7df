package de.renmezo.eve_core.step.comment.ui

import unnamed.CommentJson

/**
 * parentComment is null for top-level items; the adapter draws any item with a parent as a reply.
 */
internal open class CommentRecyclerViewItem(var parentComment: CommentJson? = null)
