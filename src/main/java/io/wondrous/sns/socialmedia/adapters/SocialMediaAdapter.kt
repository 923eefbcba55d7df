/*
 * Shows each SocialMediaInfo as a row with its monochrome icon, its title and its user name. Every
 * holder sets its click listener once, when it is created. On a click, the listener looks up the
 * item at the holder's position at that moment, so a recycled holder passes on whatever item it is
 * bound to now.
 */
package io.wondrous.sns.socialmedia.adapters

import com.meetme.util.androidx.recyclerview.BaseListAdapter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.SocialMediaInfo
import io.wondrous.sns.util.extensions.inflate

class SocialMediaAdapter(
    val imageLoader: ImageLoader,
    val clickListener: (SocialMediaInfo) -> Unit
) : BaseListAdapter<SocialMediaInfo, SocialMediaAdapter.SocialMediaHolder>() {
    inner class SocialMediaHolder(
        view: View
    ): RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.sns_social_media_ico)
        val title: TextView = view.findViewById(R.id.sns_social_media_title)
        val userName: TextView = view.findViewById(R.id.sns_social_media_user_name)

        init {
            view.setOnClickListener {
                // adapterPosition is read when the click happens rather than at creation, because
                // the holder is rebound to other items as it is recycled.
                val socialMediaInfo = getItem(adapterPosition)
                clickListener(socialMediaInfo)
            }
        }
    }

    override fun onCreateViewHolder(viewType: Int, parent: RecyclerView): SocialMediaAdapter.SocialMediaHolder {
        return SocialMediaHolder(parent.inflate(R.layout.sns_social_media_item, false))
    }

    override fun onBindViewHolder(holder: SocialMediaAdapter.SocialMediaHolder, position: Int) {
        val socialMediaInfo = getItem(position)
        // Uses monoImageUrl here, while the profile adapter uses coloredImageUrl.
        imageLoader.loadImage(holder.icon, socialMediaInfo.monoImageUrl)
        holder.title.text = socialMediaInfo.title
        holder.userName.text = socialMediaInfo.userName
    }
}
