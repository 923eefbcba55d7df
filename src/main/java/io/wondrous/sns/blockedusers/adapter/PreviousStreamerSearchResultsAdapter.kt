/*
 * Shows user search results as rows with an avatar, a full name and a slashed details line, and
 * forwards row taps to a callback with the tapped user. renderConfig is a public var that is read
 * on each bind, so the detail parts shown depend on its value when a row is bound. Assigning it
 * does not rebind rows already on screen.
 */
package io.wondrous.sns.blockedusers.adapter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.renmezo.calrivex.R

import com.meetme.util.androidx.recyclerview.BaseListAdapter

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.model.UserRenderConfig
import io.wondrous.sns.util.Users
import io.wondrous.sns.util.extensions.inflate

class PreviousStreamerSearchResultsAdapter(
    private val imageLoader: ImageLoader,
    var renderConfig: UserRenderConfig,
    private val clickListener: (SnsUserDetails) -> Unit
) : BaseListAdapter<SnsUserDetails, RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(viewType: Int, parent: RecyclerView) : ViewHolder  {
        return ViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ViewHolder
        val item = getItem(position)
        imageLoader.loadImage(item.avatarUrl, holder.photoView, ImageLoader.ImageOptions.NONE)
        holder.nameView.text = item.fullName
        // Each renderConfig flag controls whether formatDetailsSlashed includes gender, location
        // or age, and hideIfNotEnoughData is passed through unchanged.
        val detailsSlashed = Users.formatDetailsSlashed(
            holder.itemView.context,
            item,
            renderConfig.showGender,
            renderConfig.showLocation,
            renderConfig.showAge,
            renderConfig.hideIfNotEnoughData
        )
        holder.detailsView.text = detailsSlashed
    }

    inner class ViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.sns_previous_stremaer_search_result_item, false)) {
        val photoView: ImageView = itemView.findViewById(R.id.sns_previous_streamer_search_photo)
        val nameView: TextView = itemView.findViewById(R.id.sns_previous_streamer_search_name)
        val detailsView: TextView = itemView.findViewById(R.id.sns_previous_streamer_search_details)

        init {
            itemView.setOnClickListener {
                // bindingAdapterPosition is NO_POSITION while the row is detached or pending
                // removal, and such taps are ignored.
                val position = bindingAdapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                val user = getItem(position)
                clickListener(user)
            }
        }
    }
}
