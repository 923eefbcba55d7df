/*
 * Adapts a list of Dimension items into RecyclerView rows, each holding one VideoDimension view.
 * Binding fills the row's title and description, passes the three callbacks to the view, and tags
 * the row with the dimension id. Playback follows window attachment: a row plays when attached and
 * pauses when detached. Only the row at position 0 receives the init callback.
 */
package de.renmezo.eve_core.step.video_battle

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.eve_core.ui.component.VideoDimension
import de.renmezo.calrivex.R
import de.renmezo.eve_core.model.Dimension

class VideoDimensionsAdapter(val dimensions: ArrayList<Dimension>,
                             val clickListener: ((progress: Int) -> Unit),
                             val initListener: ((videoCompleted: Boolean) -> Unit),
                             val goNextListener: () -> Unit) :
    RecyclerView.Adapter<VideoDimensionsAdapter.VideoViewHolder>() {

    /**
     * Attachment to the window, not binding, starts playback.
     */
    override fun onViewAttachedToWindow(holder: VideoViewHolder) {
        holder.videoDimension.play()
    }

    override fun onViewDetachedFromWindow(holder: VideoViewHolder) {
        holder.videoDimension.pause()
    }

    override fun getItemCount(): Int {
        return dimensions.size
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val dimension = dimensions[position]
        val videoDimension = holder.videoDimension
        videoDimension.latestDimension = dimension

        videoDimension.title.text = dimension.label ?: ""
        // With a non-null description, the text is capped at three lines with a trailing ellipsis.
        if (dimension.description != null) {
            // More info button will only be shown if description is filled
            videoDimension.description.text = dimension.description
            videoDimension.description.ellipsize = TextUtils.TruncateAt.END
            videoDimension.description.maxLines = 3
            // Posted so it runs after the view's pending layout pass, once the new text and line
            // limit are in place.
            videoDimension.description.post { videoDimension.enableDescriptionAnimation(0) }
        } else {
            videoDimension.description.text = ""
            videoDimension.moreInfoButton.visibility = View.GONE
        }

        // This check runs after the branch above, so a row whose button was just hidden gets no
        // click handler.
        if (videoDimension.moreInfoButton.visibility == View.VISIBLE) {
            videoDimension.updateMoreInfoButtonText()
            videoDimension.moreInfoButton.setOnClickListener {
                videoDimension.toggleUserDescriptionVisibility()
            }
        }

        // Set recyclerView related variables
        videoDimension.setProgressUpdateListener(clickListener)
        videoDimension.setNextListener(goNextListener)

        // Only the first video gets the init listener
        if (position == 0) {
            videoDimension.setInitListener(initListener)
        }

        // Tag the item view with the dimension id
        holder.itemView.tag = dimension.id
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.dimension_video, parent, false)
        return VideoDimensionsAdapter.VideoViewHolder(v)
    }

    class VideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looked up once when the holder is created, so each bind reuses this reference.
         */
        val videoDimension: VideoDimension = view.findViewById(R.id.video_dimension)
    }

}
