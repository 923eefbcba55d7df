/*
 * Comment-list row holding a header's optional title and image.
 */
package de.renmezo.eve_core.step.comment.ui

import de.renmezo.eve_core.model.ImageJson

data class HeaderItem(
        val title: String?,
        val image: ImageJson?
) : CommentRecyclerViewItem()
