/*
 * Shows a list of SnsUserDetails as opponent rows and reports which one was tapped. Each row gets
 * its name, an avatar loaded through the image loader or a default picture, and the favorite
 * badge. The click handler finds the row's position through the RecyclerView that is recorded
 * while the adapter is attached.
 */
package io.wondrous.sns.battles.start.opponents

import com.meetme.util.androidx.recyclerview.BaseListAdapter
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.orNoName
import io.wondrous.sns.data.model.SnsUserDetails

class BattleOpponentsAdapter(
    private val mImageLoader: ImageLoader,
    private val mListener: MutualFollowersListener?
) : BaseListAdapter<SnsUserDetails, BattleOpponentViewHolder>() {

    interface MutualFollowersListener {
        fun onFollowerClicked(profile: SnsUserDetails)
    }

    private val showFavoriteBadge = true
    /**
     * Set only while attached; when it is null, clicks resolve to NO_POSITION and are ignored.
     */
    private var recyclerView: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    override fun onCreateViewHolder(viewType: Int, parent: RecyclerView): BattleOpponentViewHolder =
        BattleOpponentViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.sns_battles_opponent, parent, false)
        ).apply {
            itemView.setOnClickListener { view ->
                val position = recyclerView?.getChildAdapterPosition(view) ?: RecyclerView.NO_POSITION
                // NO_POSITION also comes back for a row that is being removed or is not yet laid
                // out, so such taps are dropped rather than reading a bad index.
                if (position != RecyclerView.NO_POSITION) {
                    mListener?.onFollowerClicked(getItem(position))
                }
            }
        }

    override fun onBindViewHolder(holder: BattleOpponentViewHolder, position: Int) {
        val user: SnsUserDetails = getItem(position)

        holder.nameView.text = orNoName(user.fullName)

        user.avatarUrl?.let { avatarUrl ->
            mImageLoader.loadImage(avatarUrl, holder.avatarView, ImageLoader.ImageOptions.NONE)
        } ?: run {
            holder.avatarView.setImageResource(R.drawable.sns_ic_default_profile_50)
        }

        // Because showFavoriteBadge is fixed at true, the badge is visible on every row.
        holder.favoriteBadgeView.isVisible = showFavoriteBadge
    }
}
