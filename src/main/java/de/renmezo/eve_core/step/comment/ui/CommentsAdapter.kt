/*
 * Binds a flat list of comment rows to a RecyclerView: an optional header at position 0, followed
 * by comments and replies drawn by CommentView. flattenReplies builds that flat list by inserting
 * each comment's replies directly after it and tagging them with their parent, and
 * onBindViewHolder uses that tag to draw them as replies. Every user action on a row becomes a
 * CommentInteractionClick sent to the single clickListener, with the comment looked up at click
 * time.
 */
package de.renmezo.eve_core.step.comment.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import de.renmezo.eve_core.step.comment.ui.CommentInteractionClick.Delete
import de.renmezo.eve_core.step.comment.ui.CommentInteractionClick.LoadMore
import de.renmezo.eve_core.step.comment.ui.CommentInteractionClick.Reaction
import de.renmezo.eve_core.step.comment.ui.CommentInteractionClick.Reply
import de.renmezo.eve_core.step.comment.ui.CommentInteractionClick.Report
import de.renmezo.calrivex.R
import de.renmezo.eve_core.model.CommentJson

internal class CommentsAdapter(
  val comments: ArrayList<CommentRecyclerViewItem>,
  private val clickListener: (CommentInteractionClick) -> Unit
) : RecyclerView.Adapter<ViewHolder>() {

  internal companion object {

    private const val VIEW_TYPE_HEADER = 1
    private const val VIEW_TYPE_CONTENT = 2

    /**
     * Flattens all replies into a new list to be displayed by the adapter
     */
    fun flattenReplies(
      comments: ArrayList<CommentRecyclerViewItem>
    ): ArrayList<CommentRecyclerViewItem> {
      // It works on a copy, so the caller's list keeps its contents. Each reply's parentComment is
      // still set in place.
      val firstLevelComments = ArrayList(comments)
      var index = 0
      // The size is read again on every pass because the list grows while it is walked. For
      // example, [A, B], where A has replies r1 and r2, becomes [A, r1, r2, B].
      while (index < firstLevelComments.size) {
        val commentItem = firstLevelComments[index]
        // Only CommentJson items that have replies are expanded. Headers and other rows pass
        // through unchanged.
        if (commentItem is CommentJson && commentItem.replies.isNotEmpty()) {
          commentItem.replies
              .forEach { it.parentComment = commentItem }
          // replies go right behind their parent comment
          index++
          firstLevelComments.addAll(index, commentItem.replies)
        }
        index++
      }
      return firstLevelComments
    }
  }

  /**
   * This is read in onBindViewHolder, so a change only reaches rows when they are bound again.
   */
  var allowReplies: Boolean = true

  override fun getItemCount(): Int =
      comments.size

  /**
   * A HeaderItem gets the header type only at position 0. Anywhere else it gets the content type,
   * and the CommentJson cast in onBindViewHolder would throw.
   */
  override fun getItemViewType(position: Int): Int =
      if (position == 0 && (comments[position] is HeaderItem))
        VIEW_TYPE_HEADER
      else
        VIEW_TYPE_CONTENT

  /**
   * Any view type other than content builds a header holder.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
      when (viewType) {
        VIEW_TYPE_CONTENT -> {
          val contentView = LayoutInflater.from(parent.context)
              .inflate(R.layout.comment_container_view, parent, false)
          ContentViewHolder(contentView)
        }
        else -> {
          val contentView = LayoutInflater.from(parent.context)
              .inflate(R.layout.header_comment_container_view, parent, false)

          HeaderViewHolder(contentView)
        }
      }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val commentItem = comments[position]
    when (holder) {
      is ContentViewHolder -> {
        // This cast both checks the row and smart-casts it. Content rows must be CommentJson, or
        // it throws a ClassCastException.
        commentItem as CommentJson
        // A missing author name becomes an empty string, which is used for both the timestamp line
        // and the avatar.
        val author = commentItem.author.name ?: ""
        val commentCreationTimestamp = commentItem.createdAt
        holder.commentView.apply {
          setTimestamp(author, commentCreationTimestamp)
          setComment(commentItem.message)
          setLikeScore(commentItem.score)
          setUserReaction(commentItem.reaction)
          setAuthorAvatar(commentItem.author.image?.url, author, commentItem.author.id)
          setOwner(commentItem.owned)
          // A row is drawn as a reply exactly when flattenReplies gave it a parent.
          setIsReply(commentItem.parentComment != null)
          setHasMoreMessage(commentItem.repliesCount)
          setCommentId(commentItem.id)
          setOptions(commentItem.options ?: emptyList())
          setAllowReplies(this@CommentsAdapter.allowReplies)
          setReportClickListener {
            // Reads the list again at click time, using the holder's current position.
            commentAt(holder)?.let { comment -> clickListener(Report(comment)) }
          }
          setDeleteClickListener {
            commentAt(holder)?.let { comment -> clickListener(Delete(comment)) }
          }
          setReactionClickListener { like ->
            commentAt(holder)?.let { comment -> clickListener(Reaction(comment, like)) }
          }
          setReplyListenerListener {
            commentAt(holder)?.let { comment -> clickListener(Reply(comment)) }
          }
          setLoadMoreCommentsListener {
            commentAt(holder)?.let { comment -> clickListener(LoadMore(comment)) }
          }
        }
      }
      is HeaderViewHolder -> {
        commentItem as HeaderItem
        holder.headerView.apply {
          setTitle(commentItem.title)
          setImage(commentItem.image)
        }
      }
    }
  }

  /**
   * adapterPosition is NO_POSITION while the holder is being removed or waits for layout. In that
   * case this returns null and the click is dropped rather than being sent for the wrong comment.
   */
  private fun commentAt(holder: ViewHolder): CommentJson? =
      holder.adapterPosition.takeIf { it != RecyclerView.NO_POSITION }
          ?.let { comments[it] as CommentJson }

  inner class ContentViewHolder(view: View) : ViewHolder(view) {
    val commentView: CommentView = view.findViewById(R.id.comment)
  }

  inner class HeaderViewHolder(view: View) : ViewHolder(view) {
    val headerView: HeaderCommentView = view.findViewById(R.id.comment_header)
  }
}
